// Stand-in for the platform: entity types read from the metadata resources (metadata/<entity>.json).
package kd.bos.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String name) {
        return TYPES.computeIfAbsent(name, EntityMetadataCache::load);
    }

    private static MainEntityType load(String name) {
        MainEntityType type = new MainEntityType(name);
        // Types here come only from JSON resources under /metadata rather than from the platform's
        // designed entity metadata, and a name with no such resource yields a type that has no
        // fields.
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + name + ".json")) {
            if (in != null) {
                addFields(type, JSON.parseObject(in, JSONObject.class));
            }
        } catch (IOException e) {
            throw new IllegalStateException("metadata of " + name, e);
        }
        return type;
    }

    /** A field is "text", "date", the name of the entity it references, {value: name} items of a combo, or [entry fields]. */
    private static void addFields(DynamicObjectType type, JSONObject fields) {
        fields.forEach((field, desc) -> {
            FieldProp prop;
            if (desc instanceof JSONArray) {
                DynamicObjectType itemType = new DynamicObjectType(field);
                addFields(itemType, ((JSONArray) desc).getJSONObject(0));
                prop = new EntryProp(field, itemType);
            } else if (desc instanceof JSONObject) {
                List<ValueMapItem> items = new ArrayList<>();
                ((JSONObject) desc).forEach((value, text) -> items.add(new ValueMapItem(value, new LocaleString((String) text))));
                prop = new ComboProp(field, items);
            } else if ("date".equals(desc)) {
                prop = new DateProp(field);
            } else if ("text".equals(desc)) {
                prop = new FieldProp(field);
            } else {
                prop = new BasedataProp(field, (String) desc);
            }
            type.getProperties().put(field, prop);
        });
    }
}
