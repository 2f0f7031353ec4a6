/*
 * Submits single transfer application bills for approval without making them effective. Inside the
 * operation transaction it writes position-type data, calls submitApply on the operation service,
 * and then creates staffing occupancy with the flag false. The field list in onPreparePropertys
 * matches the submit-effect plugin, so both paths load the same data.
 */
package kd.hr.hdm.opplugin.transfer;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hdm.business.domain.transfer.service.ITransferOperationService;
import kd.hr.hdm.business.domain.transfer.service.external.TransferStaffService;
import kd.hr.hdm.business.domain.transfer.utils.PostypeUtil;

public class TransferApplySubmitOp extends HRDataBaseOp {

    /**
     * 添加需要加载的属性字段
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        List<String> fieldKeys = evt.getFieldKeys();
        fieldKeys.add("transferstatus");
        fieldKeys.add("billstatus");
        fieldKeys.add("auditstatus");
        fieldKeys.add("billno");

        fieldKeys.add("bdepemp");
        fieldKeys.add("person");
        fieldKeys.add("arealityorg");
        fieldKeys.add("arealityposition");
        fieldKeys.add("arealityjob");
        fieldKeys.add("laborreltype");
        fieldKeys.add("realitydate");

        fieldKeys.add("bjob");
        fieldKeys.add("bposition");
        fieldKeys.add("borg");


        fieldKeys.add("postype");
        fieldKeys.add("beforepostype");
        fieldKeys.add("posstatus");
        fieldKeys.add("beforeposstatus");

        // The TransferStaffService mapped fields are appended last, so that occupyStaff has every
        // field it maps.
        fieldKeys.addAll(TransferStaffService.getInstance().getMapFieldSet());
    }

    /**
     * 提交申请并创建占编
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        // Position-type values are written before the bills reach submitApply and occupyStaff.
        PostypeUtil.setPostype(dataEntities);
        ITransferOperationService.getInstance().submitApply(Arrays.asList(dataEntities));
        // 创建占编
        TransferStaffService.getInstance().occupyStaff(Arrays.asList(dataEntities), false);

    }
}
