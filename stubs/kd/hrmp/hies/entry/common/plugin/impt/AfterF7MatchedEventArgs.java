// Stand-in for the platform: the event after a row's reference value was matched.
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class AfterF7MatchedEventArgs extends EntryImportBaseEventArgs {
    private final String fieldId;
    private List<DynamicObject> baseDataDys;

    public AfterF7MatchedEventArgs(EntryImportBaseEventArgs source, String fieldId, List<DynamicObject> baseDataDys) {
        super(source);
        this.fieldId = fieldId;
        this.baseDataDys = baseDataDys;
    }

    public String getFieldId() {
        return fieldId;
    }

    public List<DynamicObject> getBaseDataDys() {
        return baseDataDys;
    }

    public void setBaseDataDys(List<DynamicObject> baseDataDys) {
        this.baseDataDys = baseDataDys;
    }
}
