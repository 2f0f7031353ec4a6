// Stand-in for the platform: an event around the back fill of the imported rows.
package kd.hrmp.hies.entry.common.plugin.impt;

public class AfterBackFillDataEventArgs extends EntryImportBaseEventArgs {
    public AfterBackFillDataEventArgs(EntryImportBaseEventArgs source) {
        super(source);
    }
}
