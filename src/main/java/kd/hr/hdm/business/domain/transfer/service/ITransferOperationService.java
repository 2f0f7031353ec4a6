/*
 * Submit operations of the single transfer bill.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferOperationServiceImpl;

public interface ITransferOperationService {

    static ITransferOperationService getInstance() {
        return TransferOperationServiceImpl.getInstance();
    }

    /**
     * Sets bill and audit status "B" and the to-transfer status. Nothing is saved.
     */
    void submitApply(List<DynamicObject> bills);

    /**
     * Throws before changing any bill if one lacks the actual transfer date.
     */
    void submitEffect(List<DynamicObject> bills);
}
