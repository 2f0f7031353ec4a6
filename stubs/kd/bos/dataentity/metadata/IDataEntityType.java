// Stand-in for the platform: an entity type and its properties.
package kd.bos.dataentity.metadata;

import java.util.Map;

public interface IDataEntityType {
    String getName();

    Map<String, IDataEntityProperty> getProperties();
}
