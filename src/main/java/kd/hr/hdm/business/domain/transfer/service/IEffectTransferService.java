/*
 * Effect of a transfer bill on the employee file.
 */
package kd.hr.hdm.business.domain.transfer.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.service.impl.EffectTransferServiceImpl;

public interface IEffectTransferService {

    static IEffectTransferService getInstance() {
        return EffectTransferServiceImpl.getInstance();
    }

    void effectTransfer(DynamicObject bill);

    /**
     * 实际调动日期早于今天时生效，否则保持待生效
     */
    void excuteEffectTransfer(long billId);
}
