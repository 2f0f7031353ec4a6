/*
 * Person data that other applications read about regularization bills.
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.reg.domain.service.bill.impl.PersonAboutServiceImpl;

public interface IPersonAboutService {

    static IPersonAboutService getInstance() {
        return PersonAboutServiceImpl.getInstance();
    }

    void doUpdatePersonCrossData(DynamicObject[] bills, String code);
}
