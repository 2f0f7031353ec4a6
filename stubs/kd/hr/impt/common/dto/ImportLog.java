// Stand-in for the platform: the log of an entry import, one line per row message.
package kd.hr.impt.common.dto;

import java.util.ArrayList;
import java.util.List;

public class ImportLog {
    private final List<String> rowLogs = new ArrayList<>();

    public void writeRowLog(String sheetName, int startRow, int endRow, String message) {
        rowLogs.add(sheetName + " " + startRow + "-" + endRow + ": " + message);
    }

    public List<String> getRowLogs() {
        return rowLogs;
    }
}
