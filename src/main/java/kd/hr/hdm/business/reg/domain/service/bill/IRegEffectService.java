/*
 * Effect of regularization bills on the employee files.
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.reg.domain.service.bill.impl.RegEffectServiceImpl;

public interface IRegEffectService {

    static IRegEffectService getInstance() {
        return RegEffectServiceImpl.getInstance();
    }

    /**
     * 档案的转正状态取单据的转正状态
     */
    void updateReg(List<DynamicObject> bills);

    /**
     * Array form of updateReg; the implementation wraps the array with Arrays.asList and
     * delegates, so both forms behave the same.
     */
    void updateReg(DynamicObject[] bills);

    /**
     * 转正生效
     */
    void effectReg(List<DynamicObject> bills);

    /**
     * 延期转正
     */
    void delayReg(List<DynamicObject> bills);
}
