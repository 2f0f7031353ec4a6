/*
 * The single transfer jobs through the host: submit, submit and effect, my transfer submit, effect
 * retry, transfer in and out submit; and the rules they rest on.
 */
package kd.hr.hdm.opplugin.transfer;

import static kd.hr.hdm.opplugin.HostRun.all;
import static kd.hr.hdm.opplugin.HostRun.input;
import static kd.hr.hdm.opplugin.HostRun.load;
import static kd.hr.hdm.opplugin.HostRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.OperationHost;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.hr.hdm.business.domain.transfer.executor.MixOperationExecutor;
import kd.hr.hdm.opplugin.transfer.mytransfer.MyTransferApplySubmitOp;

/**
 * Most tests run one operation plug-in through the host on a transfer input, then load bills,
 * employee files and staff occupancy records to check what the plug-in saved; the last test calls
 * the executor directly on in-memory bills.
 */
class TransferJobsTest {

    /**
     * Loads the transfer bill with this id, so that assertions see its state after the operation
     * ran.
     */
    private static DynamicObject bill(long id) {
        return load("hdm_transferbill", id);
    }

    /**
     * Takes the first occupancy record whose billid matches; Optional.get throws
     * NoSuchElementException when none does, so a missing occupancy fails the test instead of
     * yielding null.
     */
    private static DynamicObject occupancyOf(long billId) {
        return Arrays.stream(all("hdm_staffoccupy")).filter(record -> record.getLong("billid") == billId).findFirst().get();
    }

    @Test
    void submitSetsStatusesPostypeAndOccupiesStaff() throws Exception {
        run(new TransferApplySubmitOp(), "transfer/submit.json");
        DynamicObject first = bill(1);
        // Submit leaves bill 1 with billstatus and auditstatus B and transferstatus 1, and records
        // its position type and posstatus.
        assertEquals(Arrays.asList("B", "B", "1"), Arrays.asList(first.getString("billstatus"), first.getString("auditstatus"),
                first.getString("transferstatus")));
        assertEquals("1", first.getString("beforepostype"));
        assertEquals("2", first.getString("posstatus"));
        assertEquals(20L, occupancyOf(1).getLong("arealityorg.id"));
        // an existing record is kept when occupying without update
        assertEquals(11L, occupancyOf(2).getLong("arealityorg.id"));
        // Two records in all, one new for bill 1 and the kept one for bill 2, so no second record
        // was added for bill 2.
        assertEquals(2, all("hdm_staffoccupy").length);
    }

    @Test
    void submitEffectEffectsPastDatesOnly() throws Exception {
        // Bill 1 is effected (transferstatus 3) and employee file 100 takes its org, position and
        // job; bill 2 is audited (C) but stays at transferstatus 2, and file 101 keeps org 10.
        run(new TransferApplySubmitEffectOp(), "transfer/submit-effect.json");
        assertEquals("3", bill(1).getString("transferstatus"));
        DynamicObject file = load("hspm_ermanfile", 100);
        assertEquals(Arrays.asList(20L, 40L, 80L), Arrays.asList(file.getLong("org.id"), file.getLong("position.id"), file.getLong("job.id")));
        assertEquals(Arrays.asList("C", "2"), Arrays.asList(bill(2).getString("billstatus"), bill(2).getString("transferstatus")));
        assertEquals(10L, load("hspm_ermanfile", 101).getLong("org.id"));
        // a bill whose employee file is missing is not effected
        assertEquals(Arrays.asList("2", null), Arrays.asList(bill(3).getString("transferstatus"), bill(3).get("transfereffectstatus")));
        // All three bills occupy staff, including bill 3, whose effect was skipped.
        assertEquals(3, all("hdm_staffoccupy").length);
    }

    @Test
    void submitEffectWithoutRealityDateStopsAndSavesNothing() throws Exception {
        JSONObject in = input("transfer/submit-effect.json");
        // Index 1 is the second stored transfer bill; dropping its realitydate is what makes the
        // run fail.
        in.getJSONObject("store").getJSONArray("hdm_transferbill").getJSONObject(1).remove("realitydate");
        // The host is called directly rather than through run, because the input is edited in
        // memory first.
        List<String> messages = OperationHost.run(new TransferApplySubmitEffectOp(), in);
        assertEquals(1, messages.size());
        // OperationHost.run prefixes a caught RuntimeException with "error: ", so this is a thrown
        // failure naming T2, not a validator message.
        assertTrue(messages.get(0).startsWith("error: ") && messages.get(0).contains("T2"), messages.toString());
        // Nothing from the batch is saved: bill 1 has no billstatus, file 100 keeps org 10 and
        // there are no occupancy records.
        assertNull(bill(1).get("billstatus"));
        assertEquals(10L, load("hspm_ermanfile", 100).getLong("org.id"));
        assertEquals(0, all("hdm_staffoccupy").length);
    }

    @Test
    void myTransferSubmitChoosesAffactionOccupiesAndNotifies() throws Exception {
        List<String> messages = run(new MyTransferApplySubmitOp(), "transfer/mytransfer.json");
        assertEquals(1, messages.size());
        // The host writes validator errors as "billno: message" and drops that bill before the
        // transaction, so M4 is not submitted.
        assertTrue(messages.get(0).startsWith("M4: "));
        // The affaction is chosen per bill: 201060 for bill 1, 201050 for bill 2, and bill 3 ends
        // with 999.
        assertEquals(201060L, bill(1).getLong("affaction.id"));
        assertEquals(201050L, bill(2).getLong("affaction.id"));
        assertEquals(999L, bill(3).getLong("affaction.id"));
        assertNull(bill(4).get("billstatus"));
        assertEquals(Arrays.asList("1", "B", "B", 10L), Arrays.asList(bill(5).getString("transferstatus"), bill(5).getString("billstatus"),
                bill(5).getString("auditstatus"), bill(5).getLong("bmainorg.id")));
        // Only bill 1 gets an occupancy record, while change records are written for bills 1 and
        // 3, in that order.
        assertEquals(1, all("hdm_staffoccupy").length);
        assertEquals(1L, all("hdm_staffoccupy")[0].getLong("billid"));
        DynamicObject[] records = all("hpfs_perchgrecord");
        assertEquals(Arrays.asList(1L, 3L), Arrays.asList(records[0].getLong("billid"), records[1].getLong("billid")));
    }

    @Test
    void myTransferSubmitUsesOldActionsWithoutTheNewTemplate() throws Exception {
        JSONObject in = input("transfer/mytransfer.json");
        // Without the hpfs_chgaction entity in the store, bills 1 and 2 get 1060 and 1050 instead
        // of 201060 and 201050.
        in.getJSONObject("store").remove("hpfs_chgaction");
        OperationHost.run(new MyTransferApplySubmitOp(), in);
        assertEquals(1060L, bill(1).getLong("affaction.id"));
        assertEquals(1050L, bill(2).getLong("affaction.id"));
    }

    @Test
    void effectRetryEffectsFailedBillsWithAFile() throws Exception {
        List<String> messages = run(new TransferEffectRetryOp(), "transfer/retry.json");
        assertEquals(1, messages.size());
        // One message, for bill R3, and the retry effects bill 1 (transferstatus 3, perchgstatus
        // 1, file 100 moved to org 20).
        assertTrue(messages.get(0).startsWith("R3: "));
        assertEquals(Arrays.asList("3", "1"), Arrays.asList(bill(1).getString("transferstatus"), bill(1).getString("perchgstatus")));
        assertEquals(20L, load("hspm_ermanfile", 100).getLong("org.id"));
        assertEquals("2", bill(2).getString("perchgstatus"));
        // Bill 2 ends with perchgstatus 2, an error message and biz info containing 999.
        assertTrue(bill(2).getString("errmsg_tag") != null && bill(2).getString("perchgbizinfo_tag").contains("999"));
    }

    @Test
    void transferOutSubmitOccupiesForOutOriginatorAndRewritesTheOther() throws Exception {
        run(new TransferOutSubmitOp(), "transfer/inout.json");
        // Out-submit sets transferoutstatus 1 on bill 1 and 2 on bill 2, with occupancy orgs 11
        // and 21; in-submit below gives 20 and 11.
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(bill(1).getString("transferoutstatus"), bill(2).getString("transferoutstatus")));
        assertEquals(30L, bill(1).getLong("amainorg.id"));
        assertEquals("1", bill(2).getString("beforepostype"));
        assertEquals(11L, occupancyOf(1).getLong("arealityorg.id"));
        assertEquals(21L, occupancyOf(2).getLong("arealityorg.id"));
    }

    @Test
    void transferInSubmitOccupiesTheOtherWayRound() throws Exception {
        run(new TransferInSubmitOp(), "transfer/inout.json");
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(bill(1).getString("transferinstatus"), bill(2).getString("transferinstatus")));
        assertEquals(10L, bill(2).getLong("bmainorg.id"));
        assertEquals(20L, occupancyOf(1).getLong("arealityorg.id"));
        assertEquals(11L, occupancyOf(2).getLong("arealityorg.id"));
    }

    @Test
    void executorWritesInApprovalWithWorkflowAndApprovedWithout() {
        DynamicObjectType type = new DynamicObjectType("hdm_transferbill");
        DynamicObject withFlow = new DynamicObject(type);
        withFlow.set("workflowflag", true);
        DynamicObject withoutFlag = new DynamicObject(type);
        // With workflowflag true the out status becomes 1, and with the flag never set it becomes
        // 2, so an absent flag counts as no workflow.
        new MixOperationExecutor("workflowflag", "submitop").execute(Arrays.asList(withFlow, withoutFlag)).apply("out");
        assertEquals("1", withFlow.getString("transferoutstatus"));
        assertEquals("2", withoutFlag.getString("transferoutstatus"));
    }
}
