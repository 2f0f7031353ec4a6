/*
 * Repository of the regularization bills (hdm_regbasebill).
 */
package kd.hr.hdm.business.reg.domain.repository.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HDMRegBaseBillRepository {

    /**
     * The one shared instance that getInstance returns; callers never construct this class
     * themselves.
     */
    private static final HDMRegBaseBillRepository INSTANCE = new HDMRegBaseBillRepository();

    /**
     * Bound to the hdm_regbasebill entity, so query and save only ever read or write records of
     * that entity.
     */
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_regbasebill");

    public static HDMRegBaseBillRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return helper.query(selectFields, filters);
    }

    public void save(DynamicObject[] bills) {
        helper.save(bills);
    }
}
