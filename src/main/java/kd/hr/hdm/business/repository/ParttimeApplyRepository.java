/*
 * Repository of the part-time application bills (hdm_parttimeapplybill).
 */
package kd.hr.hdm.business.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ParttimeApplyRepository {

    /**
     * The one shared instance that getInstance returns.
     */
    private static final ParttimeApplyRepository INSTANCE = new ParttimeApplyRepository();

    /**
     * Bound to hdm_parttimeapplybill; update only delegates to this helper's save, so the bills
     * are written exactly as passed in.
     */
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_parttimeapplybill");

    public static ParttimeApplyRepository getInstance() {
        return INSTANCE;
    }

    public void update(DynamicObject[] bills) {
        helper.save(bills);
    }
}
