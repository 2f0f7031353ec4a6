/*
 * The person-change result of a transfer bill, handed to the callback service.
 */
package kd.hr.hdm.business.domain.transfer.dto;

import kd.bos.dataentity.entity.DynamicObject;

public class TransferCoordinationMsgDTO {

    private final DynamicObject bill;

    public TransferCoordinationMsgDTO(DynamicObject bill) {
        this.bill = bill;
    }

    public DynamicObject getBill() {
        return bill;
    }
}
