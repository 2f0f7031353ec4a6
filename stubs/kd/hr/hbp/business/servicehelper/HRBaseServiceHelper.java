// Stand-in for the platform: the data store, each entity's objects in memory keyed by id.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, Map<Long, DynamicObject>> STORE = new ConcurrentHashMap<>();

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** Every entity's objects, for the host to load and print. */
    public static Map<String, Map<Long, DynamicObject>> store() {
        return STORE;
    }

    private Map<Long, DynamicObject> objects() {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    /**
     * The field list is ignored here, so each match comes back with all of its fields, whereas the
     * platform loads only the listed fields.
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        synchronized (STORE) {
            return objects().values().stream()
                    .filter(object -> filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(object)))
                    .map(DynamicObject::copy).toArray(DynamicObject[]::new);
        }
    }

    public Object[] save(DynamicObject[] objects) {
        Object[] ids = new Object[objects.length];
        synchronized (STORE) {
            for (int i = 0; i < objects.length; i++) {
                DynamicObject object = objects[i];
                if (object.getLong("id") == 0L) {
                    object.set("id", ORM.create().genLongIds(entityName, 1)[0]);
                }
                DynamicObject target = objects().computeIfAbsent(object.getLong("id"), id -> generateEmptyDynamicObject());
                object.copy().getValues().forEach(target::set);
                ids[i] = object.getPkValue();
            }
        }
        return ids;
    }
}
