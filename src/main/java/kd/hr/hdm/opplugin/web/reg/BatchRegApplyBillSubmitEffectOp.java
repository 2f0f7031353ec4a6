/*
 * Submits regularization bills held as rows of a batch bill's entryentity and makes them take
 * effect. Only the first data entity's rows are used. Inside the transaction, each row is marked
 * as direct regular and quick-single type, given a submit time and entry statuses of "C", has its
 * trace synced with "1030" and is passed through batch audit. After the transaction, the rows are
 * reloaded by id, grouped by regstatus and sent to updateReg, effectReg or delayReg.
 */
package kd.hr.hdm.opplugin.web.reg;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.reg.domain.repository.bill.HDMRegBaseBillRepository;
import kd.hr.hdm.business.reg.domain.service.bill.IRegBillService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegEffectService;
import kd.hr.hdm.common.reg.constants.RegBillTypeEnum;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;

public class BatchRegApplyBillSubmitEffectOp extends BatchRegBillBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        // Only dataEntities[0] is read; any further batch bills in the array are ignored.
        DynamicObjectCollection entryentity = dataEntities[0].getDynamicObjectCollection("entryentity");
        // The rows are copied into an array sized to the collection because the bill services take
        // arrays.
        DynamicObject[] regBills = new DynamicObject[entryentity.size()];
        entryentity.toArray(regBills);
        executeSubmitAndEffect(regBills);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        DynamicObjectCollection entryentity = dataEntities[0].getDynamicObjectCollection("entryentity");
        DynamicObject[] regBills = new DynamicObject[entryentity.size()];
        entryentity.toArray(regBills);
        // The rows are rebuilt from the entry collection again here, after the transaction.
        submitAndEffect(regBills);
    }

    private void executeSubmitAndEffect(DynamicObject[] regBills) {
        // 赋值
        setRegBillValue(regBills);
        IRegBillService service = IRegBillService.getInstance();
        service.syncRegTrace(regBills, "1030");
        service.batchExecuteAuditPassed(regBills);
    }

    private void setRegBillValue(DynamicObject[] regBills){
        for (DynamicObject regBill : regBills) {
            regBill.set("isdirectregular", "1");
            regBill.set("regbilltype", RegBillTypeEnum.QUICKSINGLE.getStatus());
            // A new Date is created per row, so submit times within one batch can differ slightly.
            regBill.set("submittime", new Date());
            // Entry bill and audit statuses are both set to "C" before the trace sync and audit
            // pass run.
            regBill.set("entrybillstatus", "C");
            regBill.set("entryauditstatus", "C");
        }
    }

    private void submitAndEffect(DynamicObject[] regBills) {
        // Row ids drive the reload, which also fetches fields such as errmsg_tag and perchgstatus
        // that the entry rows do not carry.
        List<Long> pkS = Arrays.stream(regBills).map(regBill -> regBill.getLong("id")).collect(Collectors.toList());
        DynamicObject[] billObjs = HDMRegBaseBillRepository.getInstance().query(
                "bemployee,person,cmpemp,billno," +
                        "ermanfile,effectdate,affaction,preactualdate,laborrelstatus,laborreltype,entrydate," +
                        "regbilltype,regcategory,regcomment,org,postponedate,probation,probationex,probationunit," +
                        "termreason,termdate," +
                        "termuser,preactualdate,regstatus,syncstatus,isexistsworkflow,modifytime,billstatus," +
                        "auditstatus,errmsg_tag,perchgstatus,perchgbizinfo_tag",
                new QFilter[]{new QFilter("id", "in", pkS)});
        // One group is formed per regstatus value, and each group gets a single service call.
        Map<String, List<DynamicObject>> billMap = Arrays.stream(billObjs).collect(Collectors.groupingBy(bill -> bill.getString("regstatus")));
        billMap.forEach((regStatus, list) -> {
            if (RegBusinessStatusEnum.REG_PENDINGTOBEVALID.getCode().equals(regStatus) || RegBusinessStatusEnum.REJECT_REG.getCode().equals(regStatus)) {
                IRegEffectService.getInstance().updateReg(list);
            } else if (RegBusinessStatusEnum.ALREADY_REGED.getCode().equals(regStatus)) {
                IRegEffectService.getInstance().effectReg(list);
            }
            // This is a separate if, so it is checked for each group regardless of the branch
            // above.
            if (RegBusinessStatusEnum.WAIT_REG.getCode().equals(regStatus)) {
                IRegEffectService.getInstance().delayReg(list);
            }
        });
    }
}
