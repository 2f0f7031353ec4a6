/*
 * Effects transfer bills: the employee file takes the bill's actual org, position and job, and the
 * bill becomes effected; a bill whose employee file is not found is left as it is.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.Collections;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;
import kd.hr.hdm.business.domain.transfer.service.external.TransferStaffService;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;

public class EffectTransferServiceImpl implements IEffectTransferService {

    private static final IEffectTransferService INSTANCE = new EffectTransferServiceImpl();

    public static IEffectTransferService getInstance() {
        return INSTANCE;
    }

    @Override
    public void effectTransfer(DynamicObject bill) {
        // A missing file gives null, and then neither the file nor the bill changes.
        DynamicObject erManFile = IHSPMService.getInstance().getErManFile(bill.getLong("ermanfile.id"));
        if (erManFile != null) {
            // The bill must have its actual org, position and job loaded. The select list from
            // getSelectProperties includes them.
            erManFile.set("org", bill.get("arealityorg"));
            erManFile.set("position", bill.get("arealityposition"));
            erManFile.set("job", bill.get("arealityjob"));
            // The file is saved before the bill's status is set, so a bill marked effected follows
            // a stored file.
            IHSPMService.getInstance().saveErManFiles(new DynamicObject[]{erManFile});
            bill.set("transferstatus", TransferStatusEnum.EFFECTED.getStatus());
            // transfereffectstatus "1" marks the effect. The bill is then saved on its own.
            bill.set("transfereffectstatus", "1");
            TransferBillRepository.getInstance().batchUpdate(Collections.singletonList(bill));
        }
    }

    @Override
    public void excuteEffectTransfer(long billId) {
        // Loads the bill with the fields that effectTransfer and the staffing service read.
        DynamicObject[] bills = TransferBillRepository.getInstance().query(TransferStaffService.getInstance().getSelectProperties(),
                Collections.singletonList(billId));
        // An unknown id gives no bill, and nothing happens. A bill whose actual date does not pass
        // dayBefore against now is left pending.
        if (bills.length > 0 && HRDateTimeUtils.dayBefore(bills[0].getDate("realitydate"), new Date())) {
            effectTransfer(bills[0]);
        }
    }
}
