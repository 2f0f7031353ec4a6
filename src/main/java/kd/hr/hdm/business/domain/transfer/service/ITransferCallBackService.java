/*
 * Handles the person-change result of a transfer bill.
 */
package kd.hr.hdm.business.domain.transfer.service;

import kd.hr.hdm.business.domain.transfer.dto.TransferCoordinationMsgDTO;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferCallBackServiceImpl;

/**
 * Callers get the single shared implementation through getInstance.
 */
public interface ITransferCallBackService {

    static ITransferCallBackService getInstance() {
        return TransferCallBackServiceImpl.getInstance();
    }

    /**
     * The DTO carries the bill. The implementation either effects the transfer or records the
     * failure, and stores the bill in both cases.
     */
    void executeBySyncChgResult(TransferCoordinationMsgDTO msgDTO);
}
