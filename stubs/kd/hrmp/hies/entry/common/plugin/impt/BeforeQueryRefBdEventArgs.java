// Stand-in for the platform: the event before a referenced entity is queried for the imported rows.
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.hr.impt.common.dto.ImportBillData;

public class BeforeQueryRefBdEventArgs extends EntryImportBaseEventArgs {
    private final String baseDataName;
    private final List<ImportBillData> billDataList;
    private final String entryKey;
    private QFilter[] filters;

    public BeforeQueryRefBdEventArgs(EntryImportBaseEventArgs source, String baseDataName, QFilter[] filters,
                                     List<ImportBillData> billDataList, String entryKey) {
        super(source);
        this.baseDataName = baseDataName;
        this.filters = filters;
        this.billDataList = billDataList;
        this.entryKey = entryKey;
    }

    public String getBaseDataName() {
        return baseDataName;
    }

    public List<ImportBillData> getBillDataList() {
        return billDataList;
    }

    public String getEntryKey() {
        return entryKey;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    public void setFilters(QFilter[] filters) {
        this.filters = filters;
    }
}
