/*
 * The batch transfer jobs through the host: save and submit-effect; and the superior tag and request
 * map rules of the save.
 */
package kd.hr.hdm.opplugin.transfer;

import static kd.hr.hdm.opplugin.HostRun.all;
import static kd.hr.hdm.opplugin.HostRun.load;
import static kd.hr.hdm.opplugin.HostRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;

class BatchTransferJobsTest {

    private static List<Object> superiors(DynamicObject row) {
        // Collects the ids held by each entry of the multi-select arealitysuperior field, in
        // stored order.
        return Arrays.asList(row.getDynamicObjectCollection("arealitysuperior").stream().map(s -> s.getLong("fbasedataid.id")).toArray());
    }

    @Test
    void saveStampsRowsAndSetsSuperiorsByLeaderRule() throws Exception {
        run(new BatchTransferSaveOp(), "transfer/batch-save.json");
        DynamicObjectCollection rows = load("hdm_batchtransferbill", 1).getDynamicObjectCollection("entryentity");
        for (DynamicObject row : rows) {
            // Every row is stamped with the same values: statuses A, group 1010, transfer status 1
            // (TO_TRANSFER), main org 30 and stage 0.
            assertEquals(Arrays.asList("A", "A", 1010L, "1", "0", 30L, "0", "0"), Arrays.asList(row.getString("entryauditstatus"),
                    row.getString("entrybillstatus"), row.getLong("aempgroup"), row.getString("transferstatus"),
                    row.getString("transfereffectstatus"), row.getLong("amainorg.id"), row.getString("originator"), row.getString("transferstage")));
        }
        // Each row gets its own work location, 90 and 91, so the values are not shared across
        // rows.
        assertEquals(90L, rows.get(0).getLong("arealitybaselocation.id"));
        assertEquals(91L, rows.get(1).getLong("arealitybaselocation.id"));
        // Each row gets exactly one superior under the leader rule; rows 1 and 2 share leader 7.
        assertEquals(Collections.singletonList(8L), superiors(rows.get(0)));
        assertEquals(Collections.singletonList(7L), superiors(rows.get(1)));
        assertEquals(Collections.singletonList(7L), superiors(rows.get(2)));
        assertEquals(Collections.singletonList(3L), superiors(rows.get(3)));
    }

    @Test
    void submitEffectAuditsAllAndEffectsPastDatesInThePool() throws Exception {
        run(new BatchTransferSubmitEffectOp(), "transfer/batch-effect.json");
        DynamicObject batch = load("hdm_batchtransferbill", 1);
        // The batch bill itself ends audited, with both statuses at C.
        assertEquals(Arrays.asList("C", "C"), Arrays.asList(batch.getString("billstatus"), batch.getString("auditstatus")));
        DynamicObject past = load("hdm_transferbill", 1);
        DynamicObject future = load("hdm_transferbill", 2);
        // The transfer with a past date is effected at once (3); the future one is audited but
        // stays at 2 (TO_EFFECT).
        assertEquals(Arrays.asList("C", "C", "3"), Arrays.asList(past.getString("billstatus"), past.getString("auditstatus"), past.getString("transferstatus")));
        assertEquals(Arrays.asList("C", "2"), Arrays.asList(future.getString("billstatus"), future.getString("transferstatus")));
        // Only the effected transfer moves its file, 100, to org 20; file 101 stays at org 10.
        assertEquals(20L, load("hspm_ermanfile", 100).getLong("org.id"));
        assertEquals(10L, load("hspm_ermanfile", 101).getLong("org.id"));
        // One person-change record is written, for bill 2, and two staff occupy records are
        // written.
        assertEquals(1, all("hpfs_perchgrecord").length);
        assertEquals(2L, all("hpfs_perchgrecord")[0].getLong("billid"));
        assertEquals(2, all("hdm_staffoccupy").length);
    }

    private static DynamicObject row(String postpattern, String isLeader) {
        // Builds a detached entry row from the entry's metadata type, so no stored bill is needed.
        DynamicObject row = new DynamicObject(new DynamicObject(EntityMetadataCache.getDataEntityType("hdm_batchtransferbill"))
                .getDynamicObjectCollection("entryentity").getDynamicObjectType());
        row.set("postpattern", postpattern);
        // With a null isLeader the row keeps no position at all, which the empty-tag case below
        // depends on.
        if (isLeader != null) {
            row.set("aposition_id", 40L);
            row.getDynamicObject("aposition").set("isleader", isLeader);
        }
        return row;
    }

    @Test
    void superiorTagByPositionModeAndLeaderPosition() {
        // Mode 1 gives tag 1 on a leader position, tag 2 on any other position, and an empty tag
        // when no position is set; mode 2 gives tag 2 without looking at a position.
        assertEquals("1", BatchTransferSaveOp.judgePersonTagForSuperior(row("1", "1")));
        assertEquals("2", BatchTransferSaveOp.judgePersonTagForSuperior(row("1", "0")));
        assertEquals("", BatchTransferSaveOp.judgePersonTagForSuperior(row("1", null)));
        assertEquals("2", BatchTransferSaveOp.judgePersonTagForSuperior(row("2", null)));
    }

    @Test
    void paramMapsCarryPersonTagOrgAndRoleOfPositionsOnly() {
        DynamicObject position = row("1", "1");
        position.set("aorg_id", 20L);
        position.getDynamicObject("aposition").set("workrole_id", 9L);
        DynamicObject job = row("2", null);
        Map<DynamicObject, Long> ids = new HashMap<>();
        ids.put(position, 501L);
        ids.put(job, 502L);
        // The ids map gives each row its person id, for example 501 for the position row.
        List<Map<String, Object>> params = BatchTransferSaveOp.buildParamMap(new DynamicObject[]{position, job}, ids);
        // A position row carries person, tag, mode, org and the role of its position.
        assertEquals(Arrays.asList(501L, "1", "1", 20L, 9L), Arrays.asList(params.get(0).get("person"), params.get(0).get("tag"),
                params.get(0).get("apositiontype"), params.get(0).get("org"), params.get(0).get("role")));
        // The row in mode 2 has no org set, so org reads 0, and it gets no role key.
        assertEquals(Arrays.asList(502L, "2", 0L), Arrays.asList(params.get(1).get("person"), params.get(1).get("tag"), params.get(1).get("org")));
        assertFalse(params.get(1).containsKey("role"));
    }
}
