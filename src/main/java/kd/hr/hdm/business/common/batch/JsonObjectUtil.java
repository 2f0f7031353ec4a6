/*
 * JSON helpers of the batch imports.
 */
package kd.hr.hdm.business.common.batch;

import com.alibaba.fastjson.JSONObject;

import java.util.function.Function;

/**
 * Holds only the shared genJSONObject builder, which the transfer import uses to put referenced
 * objects into a row by id.
 */
public class JsonObjectUtil {

    /**
     * 按id导入的基础资料对象：{"importprop":"id","id":id}
     */
    public static final Function<Long, JSONObject> genJSONObject = id -> {
        // Each call builds a new object, so rows that get the same id never share one instance.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("importprop", "id");
        jsonObject.put("id", id);
        return jsonObject;
    };
}
