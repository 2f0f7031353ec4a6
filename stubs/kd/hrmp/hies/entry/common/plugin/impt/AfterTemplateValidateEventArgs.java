// Stand-in for the platform: the event after the import template was checked.
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.Collection;

public class AfterTemplateValidateEventArgs extends EntryImportBaseEventArgs {
    private final Collection<String> entryFields;

    public AfterTemplateValidateEventArgs(EntryImportBaseEventArgs source, Collection<String> entryFields) {
        super(source);
        this.entryFields = entryFields;
    }

    public Collection<String> getEntryFields() {
        return entryFields;
    }
}
