/*
 * Writes the person-change records (hpfs_perchgrecord) of part-time bills.
 */
package kd.hr.hdm.business.domain.parttime;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hpfs.common.perchg.PerChgBizOperateType;

/**
 * Both methods write through the same saveRecords path. Each bill yields exactly one record.
 */
public class PerChgBizUtils {

    /**
     * 每张单据一条人事异动记录：单据、人员、操作类型
     */
    public static void personChangeRecord(DynamicObject[] bills, PerChgBizOperateType type) {
        // The part-time bill holds its person under partperson, so the person id is read through
        // that path. The enum constant's name becomes the operate type.
        saveRecords(bills, "partperson.person.id", type.name());
    }

    /**
     * 每张单据一条人事异动记录，人员取personField
     */
    public static void saveRecords(DynamicObject[] bills, String personField, String operateType) {
        // All records are built first and stored in one save call, one record per bill in input
        // order.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hpfs_perchgrecord");
        helper.save(Arrays.stream(bills).map(bill -> {
            DynamicObject record = helper.generateEmptyDynamicObject();
            record.set("billid", bill.getPkValue());
            // personField is a dotted path such as "person.id", so each caller names where its
            // bill keeps the person.
            record.set("person_id", bill.getLong(personField));
            record.set("operatetype", operateType);
            return record;
        }).toArray(DynamicObject[]::new));
    }
}
