/*
 * Regularization bills: submit ("B"), audit ("C") with the regularization status that follows from
 * the category and the effect date, and one trace record per bill and node.
 */
package kd.hr.hdm.business.reg.domain.service.bill.impl;

import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hdm.business.reg.domain.repository.bill.HDMRegBaseBillRepository;
import kd.hr.hdm.business.reg.domain.service.bill.IRegBillService;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;

public class RegBillServiceImpl implements IRegBillService {

    private static final IRegBillService INSTANCE = new RegBillServiceImpl();

    public static IRegBillService getInstance() {
        return INSTANCE;
    }

    @Override
    public void syncRegTrace(DynamicObject[] bills, String node) {
        // Every trace record is built from an empty object carrying only the bill key and the
        // node, and all of them are saved together.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_regtrace");
        helper.save(Arrays.stream(bills).map(bill -> {
            DynamicObject trace = helper.generateEmptyDynamicObject();
            trace.set("billid", bill.getPkValue());
            trace.set("node", node);
            return trace;
        }).toArray(DynamicObject[]::new));
    }

    @Override
    public void executeSubmit(DynamicObject[] bills) {
        // One timestamp is taken for the whole call, so every bill submitted together carries the
        // same submittime.
        Date now = new Date();
        for (DynamicObject bill : bills) {
            bill.set("billstatus", "B");
            bill.set("auditstatus", "B");
            bill.set("submittime", now);
        }
        // Saved once, after all bills are changed; each bill is written with whatever other
        // unsaved changes it already carries.
        HDMRegBaseBillRepository.getInstance().save(bills);
    }

    @Override
    public void batchExecuteAuditPassed(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            bill.set("billstatus", "C");
            bill.set("auditstatus", "C");
            // Derived per bill by getRegStatus, so a batch can end up with mixed statuses.
            bill.set("regstatus", getRegStatus(bill).getCode());
        }
        HDMRegBaseBillRepository.getInstance().save(bills);
    }

    /**
     * 不予转正：转正失败；延期转正：待转正；否则生效日期晚于今天为待生效，不晚于今天为已转正
     */
    private RegBusinessStatusEnum getRegStatus(DynamicObject bill) {
        // A null or unknown category matches neither check below and falls through to the date
        // comparison.
        String regCategory = bill.getString("regcategory");
        if ("3".equals(regCategory)) {
            // Category 3 gives code 4 whatever the effect date is.
            return RegBusinessStatusEnum.REJECT_REG;
        }
        if ("2".equals(regCategory)) {
            // Category 2 gives code 1; RegProbationServiceImpl also singles out category 2 when it
            // sets the postpone ask result.
            return RegBusinessStatusEnum.WAIT_REG;
        }
        // Compares the current moment with the bill's effect date: for any other category, a
        // future date gives code 2 and any other date gives code 3. RegAppBillValidator refuses a
        // bill with no effect date before submit-and-effect.
        return HRDateTimeUtils.dayBefore(new Date(), bill.getDate("effectdate")) ? RegBusinessStatusEnum.REG_PENDINGTOBEVALID
                : RegBusinessStatusEnum.ALREADY_REGED;
    }
}
