/*
 * The batch transfer entry import through the host, and the validator's conversion of the imported
 * references.
 */
package kd.hr.hdm.opplugin.transfer;

import static kd.hr.hdm.opplugin.HostRun.input;
import static kd.hr.hdm.opplugin.HostRun.load;
import static kd.hr.hdm.opplugin.HostRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.OperationHost;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hrmp.hies.entry.common.plugin.impt.EntryImportBaseEventArgs;
import kd.hr.hdm.opplugin.transfer.validator.BatchTransferEntryImportValidator;

class BatchTransferEntryImportTest {

    @Test
    void importAppendsGoodRowsWithTheirOwnDataAndLogsBadOnes() throws Exception {
        // Each message has the form entry row-row: reason, and only failing rows produce one.
        List<String> messages = run(new BatchTransferEntryImportOp(), "transfer/entry-import.json");
        // Rows 4, 6 and 7 fail: an org mismatch for E3, E1 repeated within the import, and no main
        // posting for E404.
        assertEquals(Arrays.asList("entry 4-4: 工号E3的任职不属于单据的组织。", "entry 6-6: 工号E1在本次导入中重复。",
                "entry 7-7: 工号E404不存在主任职档案。"), messages);
        DynamicObjectCollection rows = load("hdm_batchtransferbill", 1).getDynamicObjectCollection("entryentity");
        assertEquals(3, rows.size());
        // The row that was already there keeps its remark and gains no position or org, so the
        // import appends rows and leaves existing ones alone.
        assertEquals(Arrays.asList("existing", null, null), Arrays.asList(rows.get(0).getString("remark"),
                rows.get(0).get("aposition"), rows.get(0).get("borg")));
        DynamicObject first = rows.get(1);
        // The first appended row carries its own resolved ids and values: file 100, action 201,
        // position mode 2, and the others in order.
        assertEquals(Arrays.asList(100L, 201L, 1L, "2", 30L, 40L, 60L, 40L, "first"), Arrays.asList(first.getLong("ermanfile.id"),
                first.getLong("affaction.id"), first.getLong("ajobgrade.id"), first.getString("postpattern"), first.getLong("borg.id"),
                first.getLong("bposition.id"), first.getLong("bjob.id"), first.getLong("aposition.id"), first.getString("remark")));
        assertEquals(HRDateTimeUtils.parseDate("2027-01-01"), first.getDate("realitydate"));
        DynamicObject third = rows.get(2);
        // The third row has its own file, mode 1 and position 41, so no values leak between
        // imported rows.
        assertEquals(Arrays.asList(101L, "1", 41L, "E2"), Arrays.asList(third.getLong("ermanfile.id"), third.getString("postpattern"),
                third.getLong("aposition.id"), third.getString("remark")));
        assertEquals(HRDateTimeUtils.parseDate("2027-02-01"), third.getDate("realitydate"));
    }

    @Test
    void importOfOnlyFailingRowsIntoABillWithoutRowsLogsThemAndFillsNothing() throws Exception {
        JSONObject in = input("transfer/entry-import.json");
        // Empties the bill's entry so that the import starts from a bill with no rows.
        in.getJSONObject("store").getJSONArray("hdm_batchtransferbill").getJSONObject(0).put("entryentity", new JSONArray());
        // subList(1, 2) keeps only the second input row, the one that fails with the org mismatch.
        in.put("rows", in.getJSONArray("rows").subList(1, 2));
        assertEquals(Collections.singletonList("entry 4-4: 工号E3的任职不属于单据的组织。"), OperationHost.run(new BatchTransferEntryImportOp(), in));
        // With only a failing row, nothing is appended and the entry stays empty.
        assertEquals(0, load("hdm_batchtransferbill", 1).getDynamicObjectCollection("entryentity").size());
    }

    @Test
    void validatorThrowsOnWhatItCannotValidate() {
        List<ImportBillData> rows = new ArrayList<>(Arrays.asList(new ImportBillData(3, "entry",
                JSON.parseObject("{\"entryentity\": {\"ermanfile\": {\"number\": \"E404\"}}}"))));
        // Built with the no-argument constructor and no store loaded, validate throws
        // NullPointerException on this row instead of logging it.
        assertThrows(NullPointerException.class, () -> new BatchTransferEntryImportValidator().validate(rows, new ImportLog()));
    }

    @Test
    void validatorConvertsImportedReferencesToImportprops() throws Exception {
        // Loads the store so that number E1 can resolve to file 100.
        OperationHost.loadStore(input("transfer/entry-import.json").getJSONObject("store"));
        JSONObject row = JSON.parseObject("{\"ermanfile\": {\"$imptattr\": \"number_name\", \"number\": \"E1\", \"name\": \"One\"},"
                + "\"ajoblevel\": {\"$imptattr\": \"name\", \"name\": \"L\"}, \"aorg\": {\"id\": \"\", \"number\": \"A01\"},"
                + "\"ajobgrade\": {\"id\": 5, \"number\": \"G\"}, \"affaction\": {\"id\": 201, \"name\": \"Transfer\"},"
                + "\"abaselocation\": {\"name\": \"Plain\"}}");
        Map<String, Object> params = new HashMap<>();
        // 30L and the event args are passed in; the converted rows come back through params under
        // entryImportWrappers.
        new BatchTransferEntryImportValidator(30L, new EntryImportBaseEventArgs(null, null, params, true)).validate(
                Arrays.asList(new ImportBillData(3, "entry", new JSONObject(Collections.singletonMap("entryentity", row)))), new ImportLog());
        // The wrappers are stored as a JSON string, so they are parsed back before the fields are
        // checked.
        JSONObject converted = JSON.parseArray((String) params.get("entryImportWrappers")).getJSONObject(0).getJSONObject("jsonObject");
        assertEquals("E1", converted.getString("personnumber"));
        // The $imptattr marker becomes importprop, keeping the name value.
        assertEquals("{\"importprop\":\"name\",\"name\":\"L\"}", converted.getString("ajoblevel"));
        // A blank id with a number converts to an importprop of number.
        assertEquals("{\"importprop\":\"number\",\"number\":\"A01\"}", converted.getString("aorg"));
        // A numeric id wins over the number and gives an importprop of id.
        assertEquals("{\"importprop\":\"id\",\"id\":5}", converted.getString("ajobgrade"));
        assertEquals("{\"importprop\":\"name\",\"name\":\"Transfer\"}", converted.getString("affaction"));
        // A reference with neither a marker nor an id passes through unchanged.
        assertEquals("{\"name\":\"Plain\"}", converted.getString("abaselocation"));
        assertEquals(100L, converted.getJSONObject("ermanfile").getLongValue("id"));
        // The file reference is replaced by its resolved id, and its number moves to personnumber.
        assertNull(converted.getJSONObject("ermanfile").get("number"));
    }
}
