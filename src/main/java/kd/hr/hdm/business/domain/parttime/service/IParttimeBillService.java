/*
 * Services of the part-time application bill.
 */
package kd.hr.hdm.business.domain.parttime.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.parttime.service.impl.ParttimeBillServiceImpl;

/**
 * Two services: one settles a bill once the person change is done, and one maps each requesting
 * person to the leaders of an org.
 */
public interface IParttimeBillService {

    /**
     * Returns the shared ParttimeBillServiceImpl instance, so callers never construct the service.
     */
    static IParttimeBillService getInstance() {
        return ParttimeBillServiceImpl.getInstance();
    }

    /**
     * 按人事异动结果处理兼职单据
     */
    void executeBySyncChgResult(DynamicObject bill);

    /**
     * 按规则取上级：key-入参person，value-上级信息list
     */
    Map<Long, List<Map<String, Object>>> getLeaderByRuleFromHRPI(List<Map<String, Object>> params);
}
