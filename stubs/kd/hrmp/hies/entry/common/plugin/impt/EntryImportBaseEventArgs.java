// Stand-in for the platform: what every entry import event carries; one customParams map per import.
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

public class EntryImportBaseEventArgs {
    private final IDataModel dataModel;
    private final IFormView formView;
    private final Map<String, Object> customParams;
    private final boolean importInvoke;

    public EntryImportBaseEventArgs(IDataModel dataModel, IFormView formView, Map<String, Object> customParams, boolean importInvoke) {
        this.dataModel = dataModel;
        this.formView = formView;
        this.customParams = customParams;
        this.importInvoke = importInvoke;
    }

    protected EntryImportBaseEventArgs(EntryImportBaseEventArgs source) {
        this(source.dataModel, source.formView, source.customParams, source.importInvoke);
    }

    public IDataModel getDataModel() {
        return dataModel;
    }

    public IFormView getFormView() {
        return formView;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public boolean isImportInvoke() {
        return importInvoke;
    }
}
