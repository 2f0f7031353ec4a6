/*
 * Part-time bill services: the person change of a bill's part-time file, and the leaders of an org
 * (its own, or its parent's for a leader position).
 */
package kd.hr.hdm.business.domain.parttime.service.impl;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.domain.parttime.PerChgBizUtils;
import kd.hr.hdm.business.domain.parttime.service.IParttimeBillService;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.business.repository.ParttimeApplyRepository;
import kd.hr.hdm.common.parttime.enums.PartTimeStatusEnum;
import kd.hr.hpfs.common.perchg.PerChgBizOperateType;

public class ParttimeBillServiceImpl implements IParttimeBillService {

    private static final IParttimeBillService INSTANCE = new ParttimeBillServiceImpl();

    public static IParttimeBillService getInstance() {
        return INSTANCE;
    }

    @Override
    public void executeBySyncChgResult(DynamicObject bill) {
        // The employee file id comes from partperson.id. The bill takes effect only if that file
        // can still be found.
        if (IHSPMService.getInstance().getErManFile(bill.getLong("partperson.id")) != null) {
            // The person-change record for this single bill is written before the status fields
            // are set, with operate type CHGOPERATION_EFFECT.
            PerChgBizUtils.personChangeRecord(new DynamicObject[]{bill}, PerChgBizOperateType.CHGOPERATION_EFFECT);
            bill.set("parttimestatus", PartTimeStatusEnum.EFFECT.getCode());
            // synresult and perchgstatus use "1" for success and "2" for failure, as in the else
            // branch.
            bill.set("synresult", "1");
            bill.set("perchgstatus", "1");
        } else {
            bill.set("synresult", "2");
            bill.set("perchgstatus", "2");
            // The failure message is loaded through ResManager under a hr-hdm-business resource
            // key.
            bill.set("errmsg_tag", ResManager.loadKDString("兼职人员的任职档案不存在。", "ParttimeBillServiceImpl_0", "hr-hdm-business"));
        }
        // Both branches end here, so the statuses set above are stored whether or not the file
        // exists.
        ParttimeApplyRepository.getInstance().update(new DynamicObject[]{bill});
    }

    @Override
    public Map<Long, List<Map<String, Object>>> getLeaderByRuleFromHRPI(List<Map<String, Object>> params) {
        // Keyed by each param's person. Two params with the same person leave only the later one's
        // leaders.
        Map<Long, List<Map<String, Object>>> result = Maps.newHashMapWithExpectedSize(params.size());
        for (Map<String, Object> param : params) {
            // org must hold a Long, because it is unboxed into a long here.
            long orgId = (Long) param.get("org");
            // tag "1"：负责人岗位取上级组织的负责人
            if ("1".equals(param.get("tag"))) {
                DynamicObject[] orgs = new HRBaseServiceHelper("haos_adminorg").query("id,parent", new QFilter[]{new QFilter("id", "=", orgId)});
                // An org that is not found gives id 0, and the leader query then searches org 0.
                // Example: tag "1", org 100, parent 10 gives the leaders of org 10.
                orgId = orgs.length == 0 ? 0L : orgs[0].getLong("parent.id");
            }
            // Leaders are primary employee files in the org whose position is flagged as leader.
            DynamicObject[] leaders = new HRBaseServiceHelper("hspm_ermanfile").query("person", new QFilter[]{
                    new QFilter("org.id", "=", orgId), new QFilter("isprimary", "=", "1"), new QFilter("position.isleader", "=", "1")});
            // Each leader becomes a one-entry map {person.id: id}. An org with no leaders still
            // gets an entry with an empty list.
            result.put((Long) param.get("person"), Arrays.stream(leaders)
                    .map(leader -> Collections.<String, Object>singletonMap("person.id", leader.getLong("person.id")))
                    .collect(Collectors.toList()));
        }
        return result;
    }
}
