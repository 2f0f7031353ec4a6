/*
 * Submit and audit of regularization bills, and their trace.
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.reg.domain.service.bill.impl.RegBillServiceImpl;

public interface IRegBillService {

    static IRegBillService getInstance() {
        return RegBillServiceImpl.getInstance();
    }

    /**
     * Writes one new hdm_regtrace record per bill, holding the bill's primary key and the given
     * node; the bills themselves are not changed.
     */
    void syncRegTrace(DynamicObject[] bills, String node);

    void executeSubmit(DynamicObject[] bills);

    /**
     * Sets both status codes to C and derives each bill's regularization status before one save.
     */
    void batchExecuteAuditPassed(DynamicObject[] bills);
}
