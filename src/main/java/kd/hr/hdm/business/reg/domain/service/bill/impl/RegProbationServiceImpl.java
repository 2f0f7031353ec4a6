/*
 * Sets the postpone ask result of postponed bills and the probation remark of every bill.
 */
package kd.hr.hdm.business.reg.domain.service.bill.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.reg.domain.service.bill.IRegProbationService;
import kd.hr.hdm.common.reg.enums.PostponeAskResultUpdateSourceEnum;
import kd.hr.hdm.common.reg.enums.ProbationRemarkUpdateSourceEnum;

public class RegProbationServiceImpl implements IRegProbationService {

    private static final IRegProbationService INSTANCE = new RegProbationServiceImpl();

    public static IRegProbationService getInstance() {
        return INSTANCE;
    }

    @Override
    public void setPostponeAskResult(DynamicObject[] bills, PostponeAskResultUpdateSourceEnum source) {
        for (DynamicObject bill : bills) {
            // Only category 2 bills get the code, so other bills keep their earlier value. With
            // HR_SUBMIT_AND_EFFECT_BILL the stored value is 1.
            if ("2".equals(bill.getString("regcategory"))) {
                bill.set("postponeaskresult", source.getCode());
            }
        }
    }

    @Override
    public void setProbationRemark(DynamicObject[] bills, ProbationRemarkUpdateSourceEnum source) {
        for (DynamicObject bill : bills) {
            // Every bill, whatever its category, gets its own regcomment copied as the remark, a
            // null comment included.
            bill.set("probationremark", bill.get("regcomment"));
        }
    }
}
