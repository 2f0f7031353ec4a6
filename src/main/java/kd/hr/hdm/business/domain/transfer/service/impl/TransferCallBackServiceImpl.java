/*
 * Person change of a transfer bill: with its employee file the transfer takes effect, without it the
 * change fails with its message.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.business.domain.transfer.dto.TransferCoordinationMsgDTO;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;
import kd.hr.hdm.business.domain.transfer.service.ITransferCallBackService;

public class TransferCallBackServiceImpl implements ITransferCallBackService {

    private static final ITransferCallBackService INSTANCE = new TransferCallBackServiceImpl();

    public static ITransferCallBackService getInstance() {
        return INSTANCE;
    }

    @Override
    public void executeBySyncChgResult(TransferCoordinationMsgDTO msgDTO) {
        DynamicObject bill = msgDTO.getBill();
        // The file is looked up here and again inside effectTransfer.
        if (IHSPMService.getInstance().getErManFile(bill.getLong("ermanfile.id")) != null) {
            // perchgstatus is set before effectTransfer, so the bill save inside effectTransfer
            // includes the success flag.
            bill.set("perchgstatus", "1");
            IEffectTransferService.getInstance().effectTransfer(bill);
        } else {
            // On failure, the status "2" and the message are saved here, because effectTransfer is
            // not called.
            bill.set("perchgstatus", "2");
            bill.set("errmsg_tag", ResManager.loadKDString("调动人员的任职档案不存在。", "TransferCallBackServiceImpl_0", "hr-hdm-business"));
            TransferBillRepository.getInstance().batchUpdate(Collections.singletonList(bill));
        }
    }
}
