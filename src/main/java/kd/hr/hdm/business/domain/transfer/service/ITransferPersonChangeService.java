/*
 * Person-change notices of transfer bills.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferPersonChangeServiceImpl;
import kd.hr.hdm.common.transfer.enums.PersonChangeOperateTypeEnum;

public interface ITransferPersonChangeService {

    /**
     * Returns the shared TransferPersonChangeServiceImpl instance.
     */
    static ITransferPersonChangeService getInstance() {
        return TransferPersonChangeServiceImpl.getInstance();
    }

    /**
     * Writes one person-change record per bill, with the person from person.id and the enum's code
     * as the operate type. The save happens inside this call.
     */
    void excuteBatchPersonChangeNotice(List<DynamicObject> bills, PersonChangeOperateTypeEnum operateType);
}
