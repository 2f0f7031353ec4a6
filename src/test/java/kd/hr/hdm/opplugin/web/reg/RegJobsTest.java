/*
 * The regularization jobs through the host: submit and effect, terminate, batch submit, batch submit
 * and effect; with the regularization status that each category and effect date leads to.
 */
package kd.hr.hdm.opplugin.web.reg;

import static kd.hr.hdm.opplugin.HostRun.all;
import static kd.hr.hdm.opplugin.HostRun.load;
import static kd.hr.hdm.opplugin.HostRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * Each test runs one regularization plug-in through the host on its input and checks the bills,
 * batch rows, employee files, traces and cross data it saved.
 */
class RegJobsTest {

    private static DynamicObject file(long id) {
        return load("hspm_ermanfile", id);
    }

    /** Files 100-103 after bills of category 1 past, 1 future, 2 postponed and 3 not regularized, with a trace each of the bills. */
    private static void assertRoutedByRegStatus(int bills) {
        // Regstatus 3 for the past category-1 bill's file, 2 for the future one's and 4 for the
        // not-regularized one's; file 102 is checked by its new probation end date instead.
        assertEquals(Arrays.asList("3", "2", "4"), Arrays.asList(file(100).getString("regstatus"), file(101).getString("regstatus"),
                file(103).getString("regstatus")));
        assertEquals(HRDateTimeUtils.parseDate("2020-01-01"), file(100).getDate("regdate"));
        assertEquals(HRDateTimeUtils.parseDate("2027-06-30"), file(102).getDate("probationenddate"));
        // Only bills 1 and 3 get syncstatus 1; bills 2 and 4 stay null.
        assertEquals(Arrays.asList("1", null, "1", null), Arrays.asList(load("hdm_regbasebill", 1).getString("syncstatus"),
                load("hdm_regbasebill", 2).getString("syncstatus"), load("hdm_regbasebill", 3).getString("syncstatus"),
                load("hdm_regbasebill", 4).getString("syncstatus")));
        // One trace per routed bill, so the caller passes the number of bills it effected.
        assertEquals(bills, all("hdm_regtrace").length);
        assertEquals("1030", all("hdm_regtrace")[3].getString("node"));
    }

    @Test
    void submitAndEffectAuditsAndRoutesEachBill() throws Exception {
        List<String> messages = run(new BatchRegAppBillOp(), "reg/submit-effect.json");
        assertEquals(2, messages.size());
        // Two validator messages, for G5 and G6; the host drops bills that fail validation, while
        // bills 1 to 4 go through.
        assertTrue(messages.get(0).startsWith("G5: ") && messages.get(1).startsWith("G6: "), messages.toString());
        for (long id = 1; id <= 4; id++) {
            DynamicObject bill = load("hdm_regbasebill", id);
            assertEquals(Arrays.asList("C", "C", "1", "1"), Arrays.asList(bill.getString("billstatus"), bill.getString("auditstatus"),
                    bill.getString("regbilltype"), bill.getString("isdirectregular")));
            // Every routed bill carries bill 1's submittime, so one time is stamped for the whole
            // batch.
            assertEquals(load("hdm_regbasebill", 1).getDate("submittime"), bill.getDate("submittime"));
        }
        // The postponed bill 3 gets regstatus 1 on the bill, while its file 102 only gets the new
        // probation end date.
        assertEquals(Arrays.asList("3", "2", "1", "4"), Arrays.asList(load("hdm_regbasebill", 1).getString("regstatus"),
                load("hdm_regbasebill", 2).getString("regstatus"), load("hdm_regbasebill", 3).getString("regstatus"),
                load("hdm_regbasebill", 4).getString("regstatus")));
        assertRoutedByRegStatus(4);
        // Only the postponed bill gets a postponeaskresult.
        assertEquals("1", load("hdm_regbasebill", 3).getString("postponeaskresult"));
        assertNull(load("hdm_regbasebill", 1).get("postponeaskresult"));
        assertEquals("c1", load("hdm_regbasebill", 1).getString("probationremark"));
        // Bill 5 has no billstatus, so it was not submitted.
        assertNull(load("hdm_regbasebill", 5).get("billstatus"));
    }

    @Test
    void terminateRefusesRegularizedBillsOnly() throws Exception {
        List<String> messages = run(new BatchRegAppBillTerminateOp(), "reg/terminate.json");
        assertEquals(1, messages.size());
        // One message only, for G1, so the other bills pass the terminate validation.
        assertTrue(messages.get(0).startsWith("G1: "));
    }

    @Test
    void batchSubmitSubmitsRowsAndUpdatesFilesInThePool() throws Exception {
        run(new BatchRegApplyBillSubmitOp(), "reg/batch-submit.json");
        DynamicObject batch = load("hdm_batchregbill", 1);
        assertEquals("1", batch.getString("issubmit"));
        // The second batch row is marked submitted (B), and its bill 2 is submitted with a
        // submittime.
        assertEquals("B", batch.getDynamicObjectCollection("entryentity").get(1).getString("entrybillstatus"));
        DynamicObject bill = load("hdm_regbasebill", 2);
        assertEquals(Arrays.asList("B", "B"), Arrays.asList(bill.getString("billstatus"), bill.getString("auditstatus")));
        assertNotNull(bill.getDate("submittime"));
        // Submitting moves file 101 to regstatus 1.
        assertEquals("1", file(101).getString("regstatus"));
        DynamicObject[] crossData = all("hdm_personcrossdata");
        // Two cross-data records; the second has code 1010 and person 6.
        assertEquals(Arrays.asList(2, "1010", 6L), Arrays.asList(crossData.length, crossData[1].getString("code"), crossData[1].getLong("person.id")));
    }

    @Test
    void batchSubmitEffectAuditsRowsAndRoutesTheReloadedBills() throws Exception {
        run(new BatchRegApplyBillSubmitEffectOp(), "reg/batch-submit-effect.json");
        // Every batch row is audited (C) in both its bill and its audit status.
        for (DynamicObject row : load("hdm_batchregbill", 1).getDynamicObjectCollection("entryentity")) {
            assertEquals(Arrays.asList("C", "C"), Arrays.asList(row.getString("entrybillstatus"), row.getString("entryauditstatus")));
        }
        assertEquals("C", load("hdm_regbasebill", 4).getString("auditstatus"));
        // Five traces here, one more than the single-bill run, because bill 5 is routed too.
        assertRoutedByRegStatus(5);
        // regularized, but its employee file is missing: not synchronized
        assertEquals(Arrays.asList("3", null), Arrays.asList(load("hdm_regbasebill", 5).getString("regstatus"),
                load("hdm_regbasebill", 5).get("syncstatus")));
    }
}
