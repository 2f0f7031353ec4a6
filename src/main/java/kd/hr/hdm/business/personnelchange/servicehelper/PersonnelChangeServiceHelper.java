/*
 * Reads the change actions (hpfs_chgaction) of a person-change template.
 */
package kd.hr.hdm.business.personnelchange.servicehelper;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PersonnelChangeServiceHelper {

    /**
     * 模板下编号/名称在values中的变动操作，按编号/名称为key
     *
     * @param type "number" 或 "name"
     */
    public static Map<String, DynamicObject> getNewAffactionMap(String type, Set<String> values, String template) {
        // type serves both as the filter field and as the map key, so it must be number or name
        // from the select list.
        DynamicObject[] actions = new HRBaseServiceHelper("hpfs_chgaction").query("id,number,name",
                new QFilter[]{new QFilter("template", "=", template), new QFilter(type, "in", values)});
        // If several actions share a value, the first one returned is kept. Values with no action
        // get no key.
        return Arrays.stream(actions).collect(Collectors.toMap(action -> action.getString(type), Function.identity(), (a, b) -> a));
    }
}
