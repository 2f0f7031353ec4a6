/*
 * Main orgs of the transfer bill.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferBillServiceImpl;

/**
 * setBMainOrg works on one bill and looks up its file. setAMainOrg only copies a field across a
 * list.
 */
public interface ITransferBillService {

    /**
     * Returns the shared TransferBillServiceImpl instance.
     */
    static ITransferBillService getInstance() {
        return TransferBillServiceImpl.getInstance();
    }

    /**
     * 调出方主组织：任职档案的组织
     */
    void setBMainOrg(DynamicObject bill);

    /**
     * 调入方主组织：单据的组织
     */
    void setAMainOrg(List<DynamicObject> bills);
}
