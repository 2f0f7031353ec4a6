/*
 * Submits transfer bills on the outgoing side. Inside the transaction, a MixOperationExecutor
 * keyed on workflowflag and submitop is executed and applied with "out". Then the after-side main
 * org is set for all bills at once, position-type data is written, and staffing occupancy is
 * created per originator group. Here originator "1" is occupied with the flag false and "2" with
 * true, the reverse of TransferInSubmitOp. Validators are turned off by an empty onAddValidators.
 */
package kd.hr.hdm.opplugin.transfer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hdm.business.domain.transfer.executor.MixOperationExecutor;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;
import kd.hr.hdm.business.domain.transfer.service.external.TransferStaffService;
import kd.hr.hdm.business.domain.transfer.utils.PostypeUtil;

/**
 * 转出提交操作插件
 */
public class TransferOutSubmitOp extends HRDataBaseOp {
    private static final Log LOGGER = LogFactory.getLog(TransferOutSubmitOp.class);

    /**
     * 添加需要加载的属性字段
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        List<String> fieldKeys = evt.getFieldKeys();
        fieldKeys.add("bdepemp");
        fieldKeys.add("bcompany");
        fieldKeys.add("borg");
        fieldKeys.add("originator");
        fieldKeys.add("transferstatus");
        fieldKeys.add("transferstage");

        fieldKeys.add("transferinstatus");
        fieldKeys.add("transferoutstatus");

        fieldKeys.add("workflowflag");
        fieldKeys.add("aplancompany");
        fieldKeys.add("aplanorg");
        fieldKeys.add("acompany");
        fieldKeys.add("aorg");
        fieldKeys.add("arealityorg");
        fieldKeys.add("arealitycompany");

        fieldKeys.add("baffiliateorg");
        fieldKeys.add("aaffiliateorg");

        fieldKeys.add("person");
        fieldKeys.add("arealityposition");
        fieldKeys.add("arealityjob");
        fieldKeys.add("laborreltype");

        fieldKeys.add("bjob");
        fieldKeys.add("bposition");
        fieldKeys.add("borg");
        fieldKeys.add("realitydate");
        // org is loaded here, where the incoming plugin loads bmainorg and ermanfile instead.
        fieldKeys.add("org");

        fieldKeys.add("postype");
        fieldKeys.add("beforepostype");
        fieldKeys.add("posstatus");
        fieldKeys.add("beforeposstatus");

        fieldKeys.addAll(TransferStaffService.getInstance().getMapFieldSet());
    }

    /**
     * Empty and without a super call, so the inherited onAddValidators never runs and this
     * operation gets no validators.
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        // The same executor setup as the incoming plugin, but its result is applied with "out"
        // rather than "in".
        MixOperationExecutor mixOperationExecutor = new MixOperationExecutor("workflowflag", "submitop");
        mixOperationExecutor.execute(Arrays.asList(dataEntities))
                .apply("out");
        // Called once with the whole list, before the position-type values are written.
        ITransferBillService.getInstance().setAMainOrg(Arrays.asList(dataEntities));

        PostypeUtil.setPostype(dataEntities);
        // 按发起方分组占编
        Map<String, List<DynamicObject>> billsByOriginator = Stream.of(dataEntities)
                .collect(Collectors.groupingBy(temp -> temp.getString("originator")));
        // Example: originators "1", "2", "1" give a group of two passed with false and a group of
        // one passed with true. Bills with any other originator get no occupancy call, and a null
        // originator makes groupingBy throw.
        List<DynamicObject> firstSubmit = billsByOriginator.get("1");
        if (firstSubmit != null) {
            TransferStaffService.getInstance().occupyStaff(firstSubmit, false);
        }
        List<DynamicObject> secondSubmit = billsByOriginator.get("2");
        if (secondSubmit != null) {
            TransferStaffService.getInstance().occupyStaff(secondSubmit, true);
        }
    }

}
