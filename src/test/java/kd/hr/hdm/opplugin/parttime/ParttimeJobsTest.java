/*
 * The part-time jobs through the host: batch import, effect retry, workflow reject to submit; and the
 * leader rule the batch transfer save rests on.
 */
package kd.hr.hdm.opplugin.parttime;

import static kd.hr.hdm.opplugin.HostRun.all;
import static kd.hr.hdm.opplugin.HostRun.input;
import static kd.hr.hdm.opplugin.HostRun.load;
import static kd.hr.hdm.opplugin.HostRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.OperationHost;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.parttime.service.IParttimeBillService;

class ParttimeJobsTest {

    @Test
    void importSavesGoodRowsAndLogsBadOnes() throws Exception {
        // Messages for rejected rows start with the row number, followed by the reason.
        List<String> messages = run(new PartPersonInfoImportOp(), "parttime/import.json");
        assertTrue(messages.contains("hidden: [radiofield1, radiofield2]"));
        assertTrue(messages.contains("5: 兼职任岗模式为“岗位”时，必须填写“岗位”。"), messages.toString());
        assertTrue(messages.contains("6: 变动操作填写有误，请修改。"));
        assertTrue(messages.contains("7: 在当前导入模板中存在重复的兼职申请，请修改。"));
        assertTrue(messages.contains("8: no data found for partperson"), messages.toString());
        assertTrue(messages.contains("9: 必须填写“兼职任岗模式”。"), messages.toString());
        // Five rows fail (rows 5 to 9), and only three bills reach the store, as the count below
        // checks.
        assertTrue(messages.contains("failed: 5"));
        DynamicObject[] bills = all("hdm_parttimeapplybill");
        assertEquals(3, bills.length);
        // Each saved bill keeps its own position mode, 0, 1 and 2 in order, so rows do not share
        // values.
        assertEquals(Arrays.asList("0", "1", "2"), Arrays.asList(bills[0].getString("apositiontype"),
                bills[1].getString("apositiontype"), bills[2].getString("apositiontype")));
        assertEquals(100L, bills[0].getLong("partperson.id"));
        assertEquals(101L, bills[1].getLong("partperson.id"));
        assertEquals(201L, bills[2].getLong("affaction.id"));
    }

    @Test
    void importMatchesChangeActionsByNameWhenTheFirstRowHasNoNumber() throws Exception {
        // Replaces every row's change action with a reference that carries only the name
        // Part-time, so actions have to be matched by name.
        com.alibaba.fastjson.JSONObject in = input("parttime/import.json");
        in.getJSONArray("rows").stream().map(row -> ((com.alibaba.fastjson.JSONObject) row).getJSONObject("data"))
                .forEach(data -> data.put("affaction", new com.alibaba.fastjson.JSONObject().fluentPut("name", "Part-time")));
        List<String> messages = OperationHost.run(new PartPersonInfoImportOp(), in);
        // Row 6, which the first test rejects for its change action, now resolves by name and is
        // rejected as a duplicate instead.
        assertTrue(messages.contains("6: 在当前导入模板中存在重复的兼职申请，请修改。"), messages.toString());
        // The third saved bill still gets action 201, now found by its name.
        assertEquals(201L, all("hdm_parttimeapplybill")[2].getLong("affaction.id"));
    }

    @Test
    void effectRetryEffectsFailedBillsOnly() throws Exception {
        List<String> messages = run(new ParttimeEffectRetryOp(), "parttime/retry.json");
        // Only bill P3 produces a message, so the bills that effect or fail during sync add none
        // here.
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("P3: "));
        DynamicObject found = load("hdm_parttimeapplybill", 1);
        // Bill 1 reaches part-time status 2 (EFFECT), synresult 1 and perchgstatus 1, and its
        // stored business info names person 100.
        assertEquals("2", found.getString("parttimestatus"));
        assertEquals("1", found.getString("synresult"));
        assertEquals("1", found.getString("perchgstatus"));
        assertTrue(found.getString("perchgbizinfo_tag").contains("\"partperson\":100"));
        DynamicObject missing = load("hdm_parttimeapplybill", 2);
        // Bill 2 is stamped 2 on both results and keeps an error message along with its business
        // info.
        assertEquals("2", missing.getString("synresult"));
        assertEquals("2", missing.getString("perchgstatus"));
        assertTrue(missing.getString("errmsg_tag") != null && missing.getString("perchgbizinfo_tag") != null);
        // Exactly one person-change record is written, and it belongs to bill 1, so the failing
        // bill adds none.
        assertEquals(1, all("hpfs_perchgrecord").length);
        assertEquals(1L, all("hpfs_perchgrecord")[0].getLong("billid"));
    }

    @Test
    void rejectToSubmitResetsStatusesAndDiscardsSchedules() throws Exception {
        run(new WFRejectToSubmitOp(), "parttime/reject.json");
        for (long id : new long[]{1, 2}) {
            // Both bills go back to part-time status 1 (PROCESS) with synresult 0.
            assertEquals("1", load("hdm_parttimeapplybill", id).getString("parttimestatus"));
            assertEquals("0", load("hdm_parttimeapplybill", id).getString("synresult"));
        }
        DynamicObject[] records = all("hpfs_perchgrecord");
        // The store holds two records; the second discards the schedule of person 6.
        assertEquals(2, records.length);
        assertEquals("CHGOPERATION_DISCARDSCHEDULE", records[1].getString("operatetype"));
        assertEquals(6L, records[1].getLong("person.id"));
    }

    @Test
    void leadersComeFromTheOwnOrgOrTheParentOrgByTag() throws Exception {
        // Fills the store directly, because this test calls the service without running a plug-in.
        OperationHost.loadStore(input("parttime/leaders.json").getJSONObject("store"));
        Map<String, Object> own = new HashMap<>();
        own.put("person", 1L);
        own.put("org", 20L);
        // Tag 2 asks for a leader from the own org; the copy below switches to tag 1, the parent
        // org, with everything else shared.
        own.put("tag", "2");
        Map<String, Object> parent = new HashMap<>(own);
        parent.put("person", 2L);
        parent.put("tag", "1");
        // The result is keyed by person id, each key holding a list of leader rows.
        Map<Long, List<Map<String, Object>>> leaders = IParttimeBillService.getInstance().getLeaderByRuleFromHRPI(Arrays.asList(own, parent));
        assertEquals(7L, leaders.get(1L).get(0).get("person.id"));
        // Person 1 gets exactly one leader, 7, and person 2 gets leader 8 under the same org but a
        // different tag.
        assertEquals(1, leaders.get(1L).size());
        assertEquals(8L, leaders.get(2L).get(0).get("person.id"));
    }
}
