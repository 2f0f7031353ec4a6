/*
 * Submits transfer bills for approval ("B", to transfer) or straight for effect ("C", to effect);
 * the effect needs the actual transfer date of every bill.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.hr.hdm.business.domain.transfer.service.ITransferOperationService;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;

public class TransferOperationServiceImpl implements ITransferOperationService {

    private static final ITransferOperationService INSTANCE = new TransferOperationServiceImpl();

    public static ITransferOperationService getInstance() {
        return INSTANCE;
    }

    @Override
    public void submitApply(List<DynamicObject> bills) {
        // No checks. Every bill gets status B and to-transfer.
        setStatus(bills, "B", TransferStatusEnum.TO_TRANSFER);
    }

    @Override
    public void submitEffect(List<DynamicObject> bills) {
        // Every bill is checked before any is changed, so one missing date leaves the whole list
        // untouched.
        for (DynamicObject bill : bills) {
            if (bill.getDate("realitydate") == null) {
                // The message names the failing bill by its billno.
                throw new KDBizException(String.format(ResManager.loadKDString("单据%s未填写实际调动日期，不能生效。",
                        "TransferOperationServiceImpl_0", "hr-hdm-business"), bill.getString("billno")));
            }
        }
        setStatus(bills, "C", TransferStatusEnum.TO_EFFECT);
    }

    /**
     * Sets fields in memory only. Saving is left to the caller.
     */
    private void setStatus(List<DynamicObject> bills, String billStatus, TransferStatusEnum transferStatus) {
        for (DynamicObject bill : bills) {
            bill.set("billstatus", billStatus);
            // The audit status takes the same letter as the bill status.
            bill.set("auditstatus", billStatus);
            bill.set("transferstatus", transferStatus.getStatus());
        }
    }
}
