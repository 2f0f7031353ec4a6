/*
 * Retries the effect of transfer bills through the person-change template flow. It loads every
 * field of the hdm_transferoutbill entity and appends a retry validator. Inside the transaction it
 * sets person-change info on the bills. Afterwards it wraps each bill in a
 * TransferCoordinationMsgDTO and passes it to the callback service's executeBySyncChgResult.
 */
package kd.hr.hdm.opplugin.transfer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hdm.business.domain.transfer.dto.TransferCoordinationMsgDTO;
import kd.hr.hdm.business.domain.transfer.handler.TransferHPFSTemplatePropertyHandler;
import kd.hr.hdm.business.domain.transfer.service.ITransferCallBackService;
import kd.sdk.hr.hpfs.opplugin.BusinessPerChgTplRetryValidator;

/**
 * 调动生效重试操作插件
 */
public class TransferEffectRetryOp extends AbstractOperationServicePlugIn{
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        List<String> fieldKeys = evt.getFieldKeys();
        // Field keys come from the hdm_transferoutbill metadata whatever entity this operation
        // runs on, so all of that entity's fields are loaded.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hdm_transferoutbill");
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        fieldKeys.addAll(new ArrayList<>(allFields.keySet()));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // super is called first, so the inherited validators stay and the retry validator is added
        // after them.
        super.onAddValidators(args);
        args.getValidators().add(new BusinessPerChgTplRetryValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        TransferHPFSTemplatePropertyHandler.getInstance().setPerChgInfo(e.getDataEntities());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        // Each bill is wrapped and handled on its own, in array order, after the transaction.
        Arrays.stream(e.getDataEntities())
            .forEach(
                entity -> ITransferCallBackService.getInstance().executeBySyncChgResult(new TransferCoordinationMsgDTO(entity)));
    }

}
