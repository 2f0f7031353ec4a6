/*
 * On a workflow reject back to submit, the base handling runs first. Each bill's part-time status
 * is then reset to the PROCESS code and synresult to 0. The bills are saved in one update, and a
 * discard-schedule person-change record is written for them.
 */
package kd.hr.hdm.opplugin.parttime;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hdm.business.domain.parttime.PerChgBizUtils;
import kd.hr.hdm.business.repository.ParttimeApplyRepository;
import kd.hr.hdm.common.parttime.enums.PartTimeStatusEnum;
import kd.hr.hpfs.common.perchg.PerChgBizOperateType;

public class WFRejectToSubmitOp extends PartBaseOp {

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs event) {
        super.endOperationTransaction(event);
        DynamicObject[] bills = event.getDataEntities();
        for (DynamicObject bill : bills) {
            bill.set("parttimestatus",PartTimeStatusEnum.PROCESS.getCode());
            // Both fields are set in memory only; the update below persists all bills in one call.
            bill.set("synresult", "0");
        }
        ParttimeApplyRepository.getInstance().update(bills);
        PerChgBizUtils.personChangeRecord(bills, PerChgBizOperateType.CHGOPERATION_DISCARDSCHEDULE);
    }
}
