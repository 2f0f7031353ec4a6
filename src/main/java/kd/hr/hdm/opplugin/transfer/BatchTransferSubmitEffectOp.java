/*
 * Marks one batch transfer bill and every transfer bill listed in its entryentity rows as audited,
 * moves the listed bills to the to-effect transfer status, and saves them in one batch update
 * inside the operation transaction. It then creates staffing occupancy for those bills, and once
 * the transaction has committed queues them on a shared thread pool. On that worker thread, bills
 * that pass the realitydate check are made effective, and the rest go out together as one
 * person-change notice.
 */
package kd.hr.hdm.opplugin.transfer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;
import kd.hr.hdm.business.domain.transfer.service.ITransferPersonChangeService;
import kd.hr.hdm.business.domain.transfer.service.external.TransferStaffService;
import kd.hr.hdm.common.transfer.enums.PersonChangeOperateTypeEnum;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;

/**
 * hdm 生效
 */
public class BatchTransferSubmitEffectOp extends HRDataBaseOp {
	private static final Log LOGGER = LogFactory.getLog(BatchTransferSubmitEffectOp.class);
	/**
	 * Static, so one pool is shared by every run of this plugin, and effect work for all batches
	 * queues here.
	 */
	private static final ThreadPool THREAD_POOL =
			ThreadPools.newCachedThreadPool("kd.hr.hdm.opplugin.transfer.BatchTransferSubmitEffectOp", 5, 1000);

	/**
	 * The bills set to effect in the transaction; the worker gets them only after it has committed.
	 */
	private List<DynamicObject> transferBillList;

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs args) {
		List<String> fieldKeys = args.getFieldKeys();
		fieldKeys.add("entryentity");
		fieldKeys.add("auditstatus");
		fieldKeys.add("billstatus");
		fieldKeys.addAll(TransferStaffService.getInstance().getMapFieldSet());
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs args) {
		DynamicObject[] dataEntities = args.getDataEntities();

		// Only the first data entity is read, so each call handles one batch bill and its rows.
		DynamicObject batchTransferBill = dataEntities[0];

		if (batchTransferBill == null) {
			return;
		}
		// The entry rows are used only for their id values; the full bills are reloaded below.
		DynamicObjectCollection transferBillCollection = batchTransferBill
				.getDynamicObjectCollection("entryentity");
		// 已审核
		batchTransferBill.set("auditstatus", "C"); // 数据状态
		batchTransferBill.set("billstatus", "C"); // 单据状态
        // Reloads the listed bills with the select properties from TransferStaffService.
        // Arrays.asList gives a fixed-size list, which is enough here because entries are only
        // changed in place.
        transferBillList =
				Arrays.asList(TransferBillRepository.getInstance().query(TransferStaffService.getInstance().getSelectProperties(),
						transferBillCollection.stream().map(transferBill -> transferBill.getLong("id")).collect(Collectors.toList())));
		transferBillList.forEach(transferBill -> {
			// The same date check runs again on the worker thread, against the clock at that later
			// moment.
			if (isEffectTransfer(transferBill)) {
				transferBill.set("transfereffectstatus", "1"); // 转移生效状态
			}
			transferBill.set("transferstatus",
					TransferStatusEnum.TO_EFFECT.getStatus()); // 业务状态:调动状态
			transferBill.set("auditstatus", "C"); // 数据状态
			transferBill.set("billstatus", "C"); // 单据状态
		});
		// 单据状态 业务状态 数据状态
		TransferBillRepository.getInstance().batchUpdate(transferBillList);

		// 创建占编
		createOccupyStaff(transferBillList);
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs args) {
		if (transferBillList == null) {
			return;
		}
		// 子线程中执行生效
		THREAD_POOL.execute(() -> {
			// The worker gets the same loaded instances, so it sees the statuses set above without
			// reloading.
			effectTransfer(transferBillList);
		});
	}

	/**
	 * 创建占编
	 */
	private void createOccupyStaff(List<DynamicObject> transferBillList) {
		TransferStaffService.getInstance().occupyStaff(transferBillList, false);
	}

	/**
	 * 实际日期是否在当前日期之前
	 */
	private boolean isEffectTransfer(DynamicObject transferBill) {
		// Reads the current time on every call and compares realitydate to it with
		// HRDateTimeUtils.dayBefore.
		Calendar now = Calendar.getInstance();
		return HRDateTimeUtils.dayBefore(transferBill.getDate("realitydate"),
				now.getTime());
	}

	/**
	 * 执行生效或发送人事异动通知
	 */
	private void effectTransfer(List<DynamicObject> transferBillList) {
		// Bills that fail the date check collect here, and the notice call below runs once for the
		// whole list, even when it is empty.
		List<DynamicObject> sendMsgDyList = new ArrayList<>();
		transferBillList.forEach(transferBill -> {
			if (isEffectTransfer(transferBill)) {
				// 执行生效
				IEffectTransferService.getInstance().effectTransfer(transferBill);
			} else {
				// 待发送人事异动通知
				sendMsgDyList.add(transferBill);
			}
		});
		
		//批量发送人事异动通知
		ITransferPersonChangeService.getInstance().excuteBatchPersonChangeNotice(sendMsgDyList,
				PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_CREATE);
	}

}
