// Stand-in for the platform: a reference to another entity.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

public class BasedataProp extends FieldProp {
    private final String refEntity;

    public BasedataProp(String name, String refEntity) {
        super(name);
        this.refEntity = refEntity;
    }

    public DynamicObjectType getDynamicComplexPropertyType() {
        return EntityMetadataCache.getDataEntityType(refEntity);
    }
}
