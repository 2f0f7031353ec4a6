// Stand-in for the platform: the context of an import, the import form and the bill entity.
package kd.bos.form.plugin.impt;

import kd.bos.mvc.form.FormView;

public class ImportContext {
    private final FormView view;
    private final String billFormId;

    public ImportContext(FormView view, String billFormId) {
        this.view = view;
        this.billFormId = billFormId;
    }

    public String getBillFormId() {
        return billFormId;
    }
}
