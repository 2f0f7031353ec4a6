/*
 * Staffing occupancy of transfer bills (hdm_staffoccupy): one record per bill, for its person in the
 * actual org and position from the actual date.
 */
package kd.hr.hdm.business.domain.transfer.service.external;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class TransferStaffService {

    private static final TransferStaffService INSTANCE = new TransferStaffService();

    /**
     * A linked set, so fields are copied and listed in this fixed order.
     */
    private static final Set<String> MAP_FIELDS = new LinkedHashSet<>(Arrays.asList("person", "arealityorg", "arealityposition", "realitydate"));

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_staffoccupy");

    public static TransferStaffService getInstance() {
        return INSTANCE;
    }

    /**
     * 占编读取的单据字段
     */
    public Set<String> getMapFieldSet() {
        // Returns the shared set itself, not a copy. Changing it changes what occupyStaff copies.
        return MAP_FIELDS;
    }

    /**
     * 占编、生效与异动通知读取的单据字段
     */
    public String getSelectProperties() {
        // A copy is built so the extra fields do not reach MAP_FIELDS. The set drops any name
        // listed twice.
        Set<String> fields = new LinkedHashSet<>(MAP_FIELDS);
        fields.addAll(Arrays.asList("billno", "billstatus", "auditstatus", "transferstatus", "transfereffectstatus", "ermanfile", "arealityjob"));
        // The result starts with "person,arealityorg,arealityposition,realitydate,billno" and
        // serves as the select list for TransferBillRepository.query.
        return String.join(",", fields);
    }

    /**
     * 占编：单据已有占编记录时，update为false则保留，为true则按单据重写
     */
    public void occupyStaff(List<DynamicObject> bills, boolean update) {
        for (DynamicObject bill : bills) {
            // One query per bill, matched on billid. Only the first record found is used below.
            DynamicObject[] records = helper.query("id", new QFilter[]{new QFilter("billid", "=", bill.getPkValue())});
            // With update false, an existing record stays untouched. A bill without a record gets
            // a new one either way.
            if (records.length > 0 && !update) {
                continue;
            }
            DynamicObject record = records.length > 0 ? records[0] : helper.generateEmptyDynamicObject();
            record.set("billid", bill.getPkValue());
            // Record fields share the bill's field names, so record person takes bill person, and
            // so on.
            for (String field : MAP_FIELDS) {
                record.set(field, bill.get(field));
            }
            helper.save(new DynamicObject[]{record});
        }
    }
}
