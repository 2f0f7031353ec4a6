/*
 * Submits transfer bills. It registers a submit validator and lists the fields the later steps
 * read and set. Inside the transaction it marks each bill as submitted, fills in an affaction
 * where none is set, sets the main org and postype, and occupies staffing for bills that have both
 * a real org and a real date. After the transaction it sends a batch person-change notice of the
 * create type, but only for bills that have a transfer date. Every field touched in
 * beginOperationTransaction or the services it calls must be in the onPreparePropertys list.
 */
package kd.hr.hdm.opplugin.transfer.mytransfer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;
import kd.hr.hdm.business.domain.transfer.service.ITransferPersonChangeService;
import kd.hr.hdm.business.domain.transfer.service.external.TransferStaffService;
import kd.hr.hdm.business.domain.transfer.utils.PostypeUtil;
import kd.hr.hdm.common.transfer.enums.PersonChangeOperateTypeEnum;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;
import kd.hr.hdm.opplugin.transfer.validator.MyTransferSubmitValidator;

public class MyTransferApplySubmitOp extends HRDataBaseOp {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // MyTransferSubmitValidator is registered here so its checks run as part of this submit
        // operation.
        e.addValidator(new MyTransferSubmitValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        List<String> fieldKeys = evt.getFieldKeys();

        fieldKeys.add("transferstatus");
        fieldKeys.add("billstatus");
        fieldKeys.add("auditstatus");
        fieldKeys.add("billno");
        fieldKeys.add("bdepemp");
        fieldKeys.add("person");
        fieldKeys.add("arealityorg");//实际部门
        fieldKeys.add("arealityposition");//实际岗位
        fieldKeys.add("arealityjob");//实际职位
        fieldKeys.add("laborreltype");//劳动关系类别
        fieldKeys.add("realitydate");
        fieldKeys.add("bjob");
        fieldKeys.add("bposition");
        fieldKeys.add("borg");
        fieldKeys.add("aorg");
        fieldKeys.add("acompany");
        fieldKeys.add("bcompany");
        fieldKeys.add("affaction");
        fieldKeys.add("transferdate");
        fieldKeys.add("originator");
        // 任职经历类型
        fieldKeys.add("postype");
        fieldKeys.add("beforepostype");
        fieldKeys.add("posstatus");
        fieldKeys.add("beforeposstatus");
        // Adds the field set TransferStaffService maps, so occupyStaff has its fields on the
        // entities passed to it later.
        fieldKeys.addAll(TransferStaffService.getInstance().getMapFieldSet());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            //新增数据没有值，修改数据会有值
            if(dataEntity.getLong("affaction.id") == 0L){
                setAffaction(dataEntity);
            }

            // Every bill in the batch gets transferstatus "1" and billstatus and auditstatus "B",
            // whatever values it had before.
            dataEntity.set("transferstatus", TransferStatusEnum.TO_TRANSFER.getStatus());
            dataEntity.set("billstatus", "B");
            dataEntity.set("auditstatus", "B");
            ITransferBillService.getInstance().setBMainOrg(dataEntity);
        }
        //任职经历类型设置
        PostypeUtil.setPostype(dataEntities);
        // 有实际部门和实际日期的单据占用编制
        List<DynamicObject> passList = Arrays.stream(dataEntities).
                filter(dataEntity -> 0 != dataEntity.getLong("arealityorg.id") && !HRObjectUtils.isEmpty(dataEntity.get("realitydate"))).collect(Collectors.toList());
        // Only bills with a nonzero arealityorg id and a non-empty realitydate reach occupyStaff.
        // For example, a bill with a real org but no real date is skipped. The call is still made
        // when the filtered list is empty.
        TransferStaffService.getInstance().occupyStaff(passList, false);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        // A null transferdate excludes a bill from the notice; all other bills go into one batch
        // call.
        List<DynamicObject> dys = Arrays.stream(e.getDataEntities()).filter(dataEntity -> dataEntity.getDate("transferdate") != null).collect(Collectors.toList());
        ITransferPersonChangeService.getInstance().excuteBatchPersonChangeNotice(dys, PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_CREATE);
    }

    /**
     * Picks the default affaction id from two inputs: whether the company changes, and whether
     * isNewChgAction is true for "hdm_transfer_hpfs_new". If acompany is 0, or acompany equals
     * bcompany, the id is 1050, or 201050 under the new action. If acompany is 5 and bcompany is
     * 7, the id is 1060, or 201060 under the new action.
     */
    private void setAffaction(DynamicObject dataEntity){
        boolean newChgAction = HPFSTemplatePropertyHandler.isNewChgAction("hdm_transfer_hpfs_new");
        long affactionId = 1050L;
        if(0L != dataEntity.getLong("acompany.id")
                && dataEntity.getLong("bcompany.id") != dataEntity.getLong("acompany.id")){
            // 调入工作关系单位与原单位不同
            affactionId = 1060L;
            if(newChgAction){
                affactionId = 201060L;
            }
        } else if(newChgAction){
            affactionId = 201050L;
        }
        // Writes the id straight into "affaction_id" rather than setting a loaded affaction
        // object.
        dataEntity.set("affaction_id", affactionId);
    }
}
