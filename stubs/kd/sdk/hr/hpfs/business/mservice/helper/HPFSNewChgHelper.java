// Stand-in for the platform: the employee-file values a change action maps onto bill fields.
package kd.sdk.hr.hpfs.business.mservice.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.common.bean.KeyValueDTO;

public class HPFSNewChgHelper {
    /** Under "fileId-actionId": each bill field of the action's fieldmapping and the file's value of its mapped field. */
    public static Map<String, Map<String, Object>> queryFileMappingInfoByFileId(List<KeyValueDTO<Long, Long>> fileIdToChgIdList) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        for (KeyValueDTO<Long, Long> pair : fileIdToChgIdList) {
            DynamicObject[] files = find("hspm_ermanfile", pair.getKey());
            DynamicObject[] actions = find("hpfs_chgaction", pair.getValue());
            if (files.length == 0 || actions.length == 0 || actions[0].getDynamicObject("fieldmapping") == null) {
                continue;
            }
            Map<String, Object> values = new HashMap<>();
            actions[0].getDynamicObject("fieldmapping").getValues()
                    .forEach((billField, fileField) -> values.put(billField, files[0].get((String) fileField)));
            result.put(pair.getKey() + "-" + pair.getValue(), values);
        }
        return result;
    }

    private static DynamicObject[] find(String entityName, Long id) {
        return new HRBaseServiceHelper(entityName).query("id", new QFilter[]{new QFilter("id", "=", id)});
    }
}
