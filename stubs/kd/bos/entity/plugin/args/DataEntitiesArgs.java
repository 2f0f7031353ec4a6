// Stand-in for the platform: the event arguments that carry the operation's bills.
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

public abstract class DataEntitiesArgs {
    private final DynamicObject[] dataEntities;

    protected DataEntitiesArgs(DynamicObject[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public DynamicObject[] getDataEntities() {
        return dataEntities;
    }
}
