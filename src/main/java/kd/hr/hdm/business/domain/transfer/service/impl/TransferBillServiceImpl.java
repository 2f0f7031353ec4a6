/*
 * Main orgs of the transfer bill: the before side from the employee file, the after side from the bill.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;

public class TransferBillServiceImpl implements ITransferBillService {

    private static final ITransferBillService INSTANCE = new TransferBillServiceImpl();

    public static ITransferBillService getInstance() {
        return INSTANCE;
    }

    @Override
    public void setBMainOrg(DynamicObject bill) {
        DynamicObject erManFile = IHSPMService.getInstance().getErManFile(bill.getLong("ermanfile.id"));
        bill.set("bmainorg", erManFile == null ? null : erManFile.get("org"));
    }

    @Override
    public void setAMainOrg(List<DynamicObject> bills) {
        bills.forEach(bill -> bill.set("amainorg", bill.get("org")));
    }
}
