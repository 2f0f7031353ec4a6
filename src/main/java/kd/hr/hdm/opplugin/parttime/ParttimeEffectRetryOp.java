/*
 * Operation plugin that retries the effect step of part-time application bills. It loads every
 * field of hdm_parttimeapplybill and adds the retry validator after the base validators. Inside
 * the transaction it sets person-change info on the bills. After the transaction it passes each
 * bill to executeBySyncChgResult.
 */
package kd.hr.hdm.opplugin.parttime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hdm.business.domain.parttime.ParttimeHPFSTemplateHandler;
import kd.hr.hdm.business.domain.parttime.service.IParttimeBillService;
import kd.sdk.hr.hpfs.opplugin.BusinessPerChgTplRetryValidator;

/**
 * @Description : 兼职生效重试操作插件
 */
public class ParttimeEffectRetryOp extends AbstractOperationServicePlugIn {
	@Override
	public void onPreparePropertys(PreparePropertysEventArgs evt) {
		// Every field of the bill entity is requested, so the handler and service called later
		// receive fully loaded bills whatever fields the operation itself declares.
		List<String> fieldKeys = evt.getFieldKeys();
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hdm_parttimeapplybill");
		Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
		fieldKeys.addAll(new ArrayList<>(allFields.keySet()));
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		super.onAddValidators(args);
		args.getValidators().add(new BusinessPerChgTplRetryValidator());
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		// Runs inside the operation transaction, before it commits.
		ParttimeHPFSTemplateHandler.getInstance().setPerChgInfo(e.getDataEntities());
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		// Runs after the transaction, once per bill in the order given.
		Arrays.stream(e.getDataEntities()).forEach(entity -> IParttimeBillService.getInstance().executeBySyncChgResult(entity));
	}
}
