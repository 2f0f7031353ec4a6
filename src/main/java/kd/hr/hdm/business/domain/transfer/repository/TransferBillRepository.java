/*
 * Repository of the single transfer bills (hdm_transferbill).
 */
package kd.hr.hdm.business.domain.transfer.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class TransferBillRepository {

    private static final TransferBillRepository INSTANCE = new TransferBillRepository();

    /**
     * Both methods go through this one helper bound to hdm_transferbill.
     */
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_transferbill");

    public static TransferBillRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] query(String selectFields, List<Long> ids) {
        // selectFields decides which fields the returned bills carry. Callers that later read or
        // save a bill need those fields selected.
        return helper.query(selectFields, new QFilter[]{new QFilter("id", "in", ids)});
    }

    public void batchUpdate(List<DynamicObject> bills) {
        // The list is turned into an array, keeping its order, and stored in one save call.
        helper.save(bills.toArray(new DynamicObject[0]));
    }
}
