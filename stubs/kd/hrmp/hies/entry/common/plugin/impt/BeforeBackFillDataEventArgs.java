// Stand-in for the platform: an event around the back fill of the imported rows.
package kd.hrmp.hies.entry.common.plugin.impt;

public class BeforeBackFillDataEventArgs extends EntryImportBaseEventArgs {
    public BeforeBackFillDataEventArgs(EntryImportBaseEventArgs source) {
        super(source);
    }
}
