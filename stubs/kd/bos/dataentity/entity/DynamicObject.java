// Stand-in for the platform: an entity object, a map of values with a type.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;

public class DynamicObject extends DataEntityBase {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            // Any key is read straight from the map, so a name the type does not declare gives
            // null. The platform throws for a property its type lacks.
            return values.get(name);
        }
        Object ref = values.get(name.substring(0, dot));
        return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
    }

    public void set(String name, Object value) {
        if (name.endsWith("_id") && !values.containsKey(name)) {
            String refName = name.substring(0, name.length() - 3);
            DynamicObject ref = getDynamicObject(refName);
            if (ref == null) {
                IDataEntityProperty prop = type.getProperties().get(refName);
                ref = new DynamicObject(prop instanceof BasedataProp ? ((BasedataProp) prop).getDynamicComplexPropertyType()
                        : new DynamicObjectType(refName));
                values.put(refName, ref);
            }
            ref.set("id", value);
            return;
        }
        values.put(name, value instanceof Integer ? Long.valueOf((Integer) value) : value);
    }

    public long getLong(String name) {
        Object value = get(name);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : String.valueOf(value);
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        DynamicObjectCollection collection = (DynamicObjectCollection) values.get(name);
        if (collection == null) {
            IDataEntityProperty prop = type.getProperties().get(name);
            collection = new DynamicObjectCollection(prop instanceof EntryProp ? ((EntryProp) prop).getItemType()
                    : new DynamicObjectType(name));
            values.put(name, collection);
        }
        return collection;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public IDataEntityType getDataEntityType() {
        return type;
    }

    @Override
    public Object getPkValue() {
        return values.get("id");
    }

    /** A deep copy: nested objects and collections are copied too. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        values.forEach((key, value) -> copy.values.put(key, copyValue(value)));
        return copy;
    }

    static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).copy();
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection source = (DynamicObjectCollection) value;
            DynamicObjectCollection copy = new DynamicObjectCollection(source.getDynamicObjectType());
            source.forEach(item -> copy.add(item.copy()));
            return copy;
        }
        return value;
    }
}
