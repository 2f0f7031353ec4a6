/*
 * Submits regularization bills and makes them take effect in one operation. Inside the
 * transaction, every bill is marked as direct regular and quick-single type and stamped with a
 * shared submit time. Each bill then has its trace synced with "1030" and is passed through batch
 * audit. The postpone ask result and probation remark are updated afterwards with the
 * submit-and-effect source. After the transaction, the bills are reloaded by primary key, grouped
 * by regstatus and routed to updateReg, effectReg or delayReg.
 */
package kd.hr.hdm.opplugin.web.reg;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.reg.domain.repository.bill.HDMRegBaseBillRepository;
import kd.hr.hdm.business.reg.domain.service.bill.IRegBillService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegEffectService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegProbationService;
import kd.hr.hdm.common.reg.constants.RegBillTypeEnum;
import kd.hr.hdm.common.reg.enums.PostponeAskResultUpdateSourceEnum;
import kd.hr.hdm.common.reg.enums.ProbationRemarkUpdateSourceEnum;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;
import kd.hr.hdm.opplugin.validator.reg.RegAppBillValidator;

public class BatchRegAppBillOp extends AbstractOperationServicePlugIn {

	private static final Log LOGGER = LogFactory.getLog(BatchRegAppBillOp.class);


	/**
	 * RegAppBillValidator is registered so its checks run as part of this operation.
	 */
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.addValidator(new RegAppBillValidator());
	}

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // These are the fields set in batchExecuteSubmitAndEffect and read by the services called
        // in the transaction.
        fieldKeys.addAll(Arrays.asList("bemployee", "person", "billno", "ermanfile", "effectdate",
                "cmpemp", "preactualdate", "laborrelstatus", "laborreltype", "affaction", "entrydate", "regbilltype",
                "probationunitex", "submittime", "regcategory", "regcomment", "probationex", "org", "ismobile", "postponedate"
                , "probation", "probationunit", "preactualdate", "regstatus", "syncstatus", "termreason", "termdate", "termuser", "isexistsworkflow", "modifytime",
                "billstatus", "auditstatus", "probationremark", "postponeaskresult", "postponeprobation", "isdirectregular"));

    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] regBillObjs = e.getDataEntities();
        // Logs the batch size and the first bill's id when the transaction step starts.
        LOGGER.info("submitEffect save start: {},{}", regBillObjs.length, regBillObjs[0].getLong("id"));

        //提交并生效
        batchExecuteSubmitAndEffect(regBillObjs);

        //更新延期征询结果和试用期备注说明
        IRegProbationService.getInstance().setPostponeAskResult(regBillObjs, PostponeAskResultUpdateSourceEnum.HR_SUBMIT_AND_EFFECT_BILL);
        // Both updates run after the audit pass, on the same in-memory bill objects that
        // batchExecuteSubmitAndEffect changed.
        IRegProbationService.getInstance().setProbationRemark(regBillObjs, ProbationRemarkUpdateSourceEnum.HR_SUBMIT_AND_EFFECT_BILL);
    }

    private void batchExecuteSubmitAndEffect(DynamicObject[] regBillObjs) {
        // One Date is created before the loop, so every bill in the batch gets an identical
        // submittime.
        Date date = new Date();
        for (DynamicObject regBillObj : regBillObjs) {
            regBillObj.set("isdirectregular", "1");
            regBillObj.set("regbilltype", RegBillTypeEnum.QUICKSINGLE.getStatus());
            regBillObj.set("submittime", date);
        }

		IRegBillService service = IRegBillService.getInstance();
		// The trace is synced with "1030" before the audit pass is run on the same array.
		service.syncRegTrace(regBillObjs, "1030");
		service.batchExecuteAuditPassed(regBillObjs);
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		DynamicObject[] originBills = e.getDataEntities();
		// The bills are reloaded rather than reused because the query also needs errmsg_tag,
		// perchgstatus and perchgbizinfo_tag, which onPreparePropertys does not load.
		List<Object> pkS = Arrays.stream(originBills).map(DataEntityBase::getPkValue).collect(Collectors.toList());
		DynamicObject[] billObjs = HDMRegBaseBillRepository.getInstance().query(
				"bemployee,person,cmpemp,billno," +
						"ermanfile,effectdate,affaction,preactualdate,laborrelstatus,laborreltype,entrydate," +
						"regbilltype,regcategory,regcomment,org,postponedate,probation,probationex,probationunit,"
						+ "termreason,termdate," +
						"termuser,preactualdate,regstatus,syncstatus,isexistsworkflow,modifytime,billstatus,auditstatus,errmsg_tag"
						+ ",perchgstatus,perchgbizinfo_tag",
				new QFilter[]{new QFilter("id", "in", pkS)});
		// Each regstatus forms one group, and each group gets one service call. For example, bills
		// in pending-to-be-valid and reject states form two groups, and each group calls updateReg
		// separately.
		Map<String, List<DynamicObject>> billMap = Arrays.stream(billObjs).collect(Collectors.groupingBy(bill -> bill.getString("regstatus")));
		billMap.forEach((regStatus, list) -> {
			if (RegBusinessStatusEnum.REG_PENDINGTOBEVALID.getCode().equals(regStatus)
					|| RegBusinessStatusEnum.REJECT_REG.getCode().equals(regStatus)) {
				IRegEffectService.getInstance().updateReg(list);
			} else if (RegBusinessStatusEnum.ALREADY_REGED.getCode().equals(regStatus)) {
				IRegEffectService.getInstance().effectReg(list);
			}
			// This is a separate if, not part of the else chain, so it is checked for every group
			// after the update/effect branch.
			if (RegBusinessStatusEnum.WAIT_REG.getCode().equals(regStatus)) {
				IRegEffectService.getInstance().delayReg(list);
			}
		});
	}
}
