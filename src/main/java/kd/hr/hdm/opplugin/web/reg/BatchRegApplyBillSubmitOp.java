/*
 * Submits the regularization bill rows of a batch bill. Inside the transaction, the header is
 * flagged with issubmit "1", every row gets entry statuses of "B", and executeSubmit runs on the
 * rows. After the transaction, the rows are reloaded by id and handed to a background pool. The
 * pool calls updateReg and pushes person cross data with "1010", so the operation does not wait
 * for these calls or see their failures.
 */
package kd.hr.hdm.opplugin.web.reg;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hdm.business.reg.domain.repository.bill.HDMRegBaseBillRepository;
import kd.hr.hdm.business.reg.domain.service.bill.IPersonAboutService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegBillService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegEffectService;

public class BatchRegApplyBillSubmitOp extends BatchRegBillBaseOp {

    /**
     * A static pool of 4 threads shared by every instance of this operation.
     */
    private final static ThreadPool THREADPOOL = ThreadPools.newFixedThreadPool("BatchRegApplyBillSubmitOpThreadPool", 4);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        // Only the first data entity is treated as the batch bill; its rows are the bills
        // submitted.
        DynamicObject batchRegBill = dataEntities[0];
        DynamicObjectCollection entryentity = batchRegBill.getDynamicObjectCollection("entryentity");
        // The submit flag is set on the batch header, while the statuses below go on each row.
        batchRegBill.set("issubmit", "1");
        DynamicObject[] regBills = new DynamicObject[entryentity.size()];
        entryentity.toArray(regBills);
        setBillStatus(regBills);
        IRegBillService.getInstance().executeSubmit(regBills);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        DynamicObject batchRegBill = dataEntities[0];
        DynamicObjectCollection entryentity = batchRegBill.getDynamicObjectCollection("entryentity");
        // Row ids select the bills to reload, so the background task gets freshly queried bills
        // rather than the in-memory rows.
        List<Object> pkS = entryentity.stream().map(orginBill -> orginBill.getLong("id")).collect(Collectors.toList());
        DynamicObject[] bills = HDMRegBaseBillRepository.getInstance().query(
                "bemployee,person,cmpemp,billno," +
                        "ermanfile,effectdate,affaction,preactualdate,laborrelstatus,laborreltype,entrydate," +
                        "regbilltype,regcategory,regcomment,org,postponedate,probation,probationex,probationunit," +
                        "termreason,termdate," +
                        "termuser,preactualdate,regstatus,syncstatus,isexistsworkflow,modifytime,billstatus," +
                        "auditstatus,errmsg_tag,perchgstatus,perchgbizinfo_tag",
                new QFilter[]{new QFilter("id", "in", pkS)});
        sendCrossMessage(bills);
    }

    private void setBillStatus(DynamicObject[] regBills){
        for (DynamicObject regBill : regBills) {
            regBill.set("entrybillstatus", "B");
            regBill.set("entryauditstatus", "B");
        }
    }

    private void sendCrossMessage(DynamicObject[] bills) {
        // RequestContext.get() is taken on the calling thread and passed with the task, so the
        // task runs under the operation's request context.
        THREADPOOL.execute(() -> {
            // updateReg runs before the cross-data update, inside the same task.
            IRegEffectService.getInstance().updateReg(bills);
            IPersonAboutService.getInstance().doUpdatePersonCrossData(bills, "1010");
        }, RequestContext.get());
    }
}
