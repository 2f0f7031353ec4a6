/*
 * Submits single transfer application bills straight into the effect path. Inside the transaction
 * it writes position-type data, calls submitEffect on the operation service, and then creates
 * staffing occupancy with the flag false. After the transaction ends, it asks the effect service
 * to run the effect for each bill by its id. onPreparePropertys loads the before and after
 * organisation, position, job and position-type fields these steps use.
 */
package kd.hr.hdm.opplugin.transfer;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;
import kd.hr.hdm.business.domain.transfer.service.ITransferOperationService;
import kd.hr.hdm.business.domain.transfer.service.external.TransferStaffService;
import kd.hr.hdm.business.domain.transfer.utils.PostypeUtil;

public class TransferApplySubmitEffectOp extends HRDataBaseOp {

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

        // The TransferStaffService mapped fields are added so that occupyStaff has every field it
        // maps.
        fieldKeys.addAll(TransferStaffService.getInstance().getMapFieldSet());
    }

    /**
     * 生效
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        try {
            DynamicObject[] dataEntities = e.getDataEntities();
            // setPostype runs first, so submitEffect and occupyStaff receive bills that already
            // carry the values it writes.
            PostypeUtil.setPostype(dataEntities);
            ITransferOperationService.getInstance().submitEffect(Arrays.asList(dataEntities));
            // 创建占编
            TransferStaffService.getInstance().occupyStaff(Arrays.asList(dataEntities), false);

        } catch (KDBizException exception) {
            throw exception;
        }

    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs arg) {
        // Runs after the operation transaction, with one effect call per bill that passes only its
        // id.
        DynamicObject[] dataEntities = arg.getDataEntities();
        for (DynamicObject dy : dataEntities) {
            // 执行生效
            IEffectTransferService.getInstance().excuteEffectTransfer(dy.getLong("id"));
        }
    }
}
