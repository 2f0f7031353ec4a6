// Stand-in for the platform: JSON (fastjson) and entity objects to and from plain maps.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.hr.hbp.common.util.HRDateTimeUtils;

public class SerializationUtils {
    public static String toJsonString(Object value) {
        return JSON.toJSONString(value);
    }

    public static <T> List<T> fromJsonStringToList(String json, Class<T> type) {
        return JSON.parseArray(json, type);
    }

    /** An object of the type from a map: maps become references, lists entries, "yyyy-MM-dd" texts dates. */
    public static DynamicObject fromMap(DynamicObjectType type, Map<String, Object> values) {
        DynamicObject object = new DynamicObject(type);
        values.forEach((name, value) -> object.set(name, fromValue(type.getProperties().get(name), name, value)));
        return object;
    }

    private static Object fromValue(IDataEntityProperty prop, String name, Object value) {
        if (value instanceof Map) {
            DynamicObjectType refType = prop instanceof BasedataProp ? ((BasedataProp) prop).getDynamicComplexPropertyType()
                    : new DynamicObjectType(name);
            return fromMap(refType, (Map<String, Object>) value);
        }
        if (value instanceof List) {
            DynamicObjectType itemType = prop instanceof EntryProp ? ((EntryProp) prop).getItemType() : new DynamicObjectType(name);
            DynamicObjectCollection rows = new DynamicObjectCollection(itemType);
            ((List<Map<String, Object>>) value).forEach(row -> rows.add(fromMap(itemType, row)));
            return rows;
        }
        if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}")) {
            return HRDateTimeUtils.parseDate((String) value);
        }
        return value;
    }

    /** The plain map of an object, dates written "yyyy-MM-dd". */
    public static Map<String, Object> toMap(DynamicObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        object.getValues().forEach((name, value) -> map.put(name, toValue(value)));
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof DynamicObject) {
            return toMap((DynamicObject) value);
        }
        if (value instanceof DynamicObjectCollection) {
            List<Object> rows = new ArrayList<>();
            ((DynamicObjectCollection) value).forEach(row -> rows.add(toMap(row)));
            return rows;
        }
        return value instanceof Date ? HRDateTimeUtils.format((Date) value) : value;
    }
}
