/*
 * Test helper: runs a plug-in through the host on an input file of the test resources, and reads the store.
 */
package kd.hr.hdm.opplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import host.OperationHost;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class HostRun {

    public static JSONObject input(String resource) throws IOException {
        // The name is made absolute from the classpath root; for example, parttime/import.json is
        // read as /parttime/import.json.
        try (InputStream in = HostRun.class.getResourceAsStream("/" + resource)) {
            return JSON.parseObject(in, JSONObject.class);
        }
    }

    public static List<String> run(Object plugin, String resource) throws Exception {
        // Returns the host's messages for the run; the tests assert on their exact text.
        return OperationHost.run(plugin, input(resource));
    }

    public static DynamicObject load(String entity, long id) {
        // Index 0 takes the first match, so an id with no record ends in an exception rather than
        // a null.
        return new HRBaseServiceHelper(entity).query("id", new QFilter[]{new QFilter("id", "=", id)})[0];
    }

    public static DynamicObject[] all(String entity) {
        // A null filter array selects every record of the entity; the tests then rely on the order
        // returned, for example bills[2] for the third bill.
        return new HRBaseServiceHelper(entity).query("id", null);
    }
}
