/*
 * Submits transfer bills on the incoming side. Inside the transaction, a MixOperationExecutor
 * keyed on workflowflag and submitop is executed and applied with "in". Then each bill gets its
 * before-side main org set, position-type data is written, and staffing occupancy is created per
 * originator group. Bills whose originator is "2" are occupied with the flag false and those with
 * "1" with true, which is the opposite of TransferOutSubmitOp.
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
 * 转入提交操作插件
 */
public class TransferInSubmitOp extends HRDataBaseOp {
	private static final Log LOGGER = LogFactory.getLog(TransferInSubmitOp.class);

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
		fieldKeys.add("bmainorg");
		fieldKeys.add("ermanfile");

		fieldKeys.add("postype");
		fieldKeys.add("beforepostype");
		fieldKeys.add("posstatus");
		fieldKeys.add("beforeposstatus");

		// The TransferStaffService mapped fields are added so that the occupancy calls below have
		// every field they map.
		fieldKeys.addAll(TransferStaffService.getInstance().getMapFieldSet());
	}

	/**
	 * Empty and without a super call, so neither this plugin nor the inherited onAddValidators
	 * adds validators.
	 */
	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		DynamicObject[] dataEntities = e.getDataEntities();

		// The executor result is applied with "in"; TransferOutSubmitOp applies the same executor
		// setup with "out".
		MixOperationExecutor mixOperationExecutor = new MixOperationExecutor("workflowflag", "submitop");
		mixOperationExecutor.execute(Arrays.asList(dataEntities))
				.apply("in");

		Arrays.stream(dataEntities).forEach(dataEntity -> {
			// Set one bill at a time, whereas TransferOutSubmitOp sets the after-side main org on
			// the whole list in one call.
			ITransferBillService.getInstance().setBMainOrg(dataEntity);
		});
		PostypeUtil.setPostype(dataEntities);
		// 按发起方分组占编
		Map<String, List<DynamicObject>> billsByOriginator = Stream.of(dataEntities)
				.collect(Collectors.groupingBy(temp -> temp.getString("originator")));
		// Example: originators "2", "1", "2" give a group of two passed with false and a group of
		// one passed with true. Any other originator value gets no occupancy call, and groupingBy
		// rejects a null originator with an exception.
		List<DynamicObject> firstSubmit = billsByOriginator.get("2");
		if (firstSubmit != null) {
			TransferStaffService.getInstance().occupyStaff(firstSubmit, false);
		}
		List<DynamicObject> secondSubmit = billsByOriginator.get("1");
		if (secondSubmit != null) {
			TransferStaffService.getInstance().occupyStaff(secondSubmit, true);
		}
	}
}
