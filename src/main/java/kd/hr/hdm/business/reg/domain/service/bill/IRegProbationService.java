/*
 * Probation results of regularization bills.
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.reg.domain.service.bill.impl.RegProbationServiceImpl;
import kd.hr.hdm.common.reg.enums.PostponeAskResultUpdateSourceEnum;
import kd.hr.hdm.common.reg.enums.ProbationRemarkUpdateSourceEnum;

/**
 * Both methods only set fields on the passed bills in memory and save nothing, so the caller has
 * to persist the bills afterwards. A later call can overwrite what an earlier one set.
 */
public interface IRegProbationService {

    static IRegProbationService getInstance() {
        return RegProbationServiceImpl.getInstance();
    }

    /**
     * 延期转正单据的延期征询结果取更新来源
     */
    void setPostponeAskResult(DynamicObject[] bills, PostponeAskResultUpdateSourceEnum source);

    /**
     * 试用期备注说明取转正评语
     */
    void setProbationRemark(DynamicObject[] bills, ProbationRemarkUpdateSourceEnum source);
}
