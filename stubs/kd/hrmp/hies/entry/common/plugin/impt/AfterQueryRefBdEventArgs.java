// Stand-in for the platform: the event after a referenced entity was queried.
package kd.hrmp.hies.entry.common.plugin.impt;

import kd.bos.dataentity.entity.DynamicObject;

public class AfterQueryRefBdEventArgs extends EntryImportBaseEventArgs {
    private final String baseDataName;
    private DynamicObject[] datas;

    public AfterQueryRefBdEventArgs(EntryImportBaseEventArgs source, String baseDataName, DynamicObject[] datas) {
        super(source);
        this.baseDataName = baseDataName;
        this.datas = datas;
    }

    public String getBaseDataName() {
        return baseDataName;
    }

    public DynamicObject[] getDatas() {
        return datas;
    }

    public void setDatas(DynamicObject[] datas) {
        this.datas = datas;
    }
}
