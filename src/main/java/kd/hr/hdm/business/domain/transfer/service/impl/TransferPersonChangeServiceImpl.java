/*
 * Sends the person-change notice of transfer bills: one person-change record per bill.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.parttime.PerChgBizUtils;
import kd.hr.hdm.business.domain.transfer.service.ITransferPersonChangeService;
import kd.hr.hdm.common.transfer.enums.PersonChangeOperateTypeEnum;

public class TransferPersonChangeServiceImpl implements ITransferPersonChangeService {

    private static final ITransferPersonChangeService INSTANCE = new TransferPersonChangeServiceImpl();

    public static ITransferPersonChangeService getInstance() {
        return INSTANCE;
    }

    @Override
    public void excuteBatchPersonChangeNotice(List<DynamicObject> bills, PersonChangeOperateTypeEnum operateType) {
        // Transfer bills keep the person under person rather than partperson.person, so the shared
        // writer gets "person.id" and the enum's code instead of its name.
        PerChgBizUtils.saveRecords(bills.toArray(new DynamicObject[0]), "person.id", operateType.getCode());
    }
}
