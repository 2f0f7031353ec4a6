// Stand-in for the platform: one imported entry row, its sheet and rows in the file.
package kd.hr.impt.common.dto;

import com.alibaba.fastjson.JSONObject;

public class ImportBillData {
    private final int endIndex;
    private final String sheetName;
    private final JSONObject data;

    public ImportBillData(int endIndex, String sheetName, JSONObject data) {
        this.endIndex = endIndex;
        this.sheetName = sheetName;
        this.data = data;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public String getSheetName() {
        return sheetName;
    }

    public JSONObject getData() {
        return data;
    }
}
