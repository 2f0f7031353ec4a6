/*
 * Base of the batch regularization operations: loads the entry of regularization bills and the
 * fields the operations set on the header and the rows.
 */
package kd.hr.hdm.opplugin.web.reg;

import java.util.Arrays;

import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

public class BatchRegBillBaseOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().addAll(Arrays.asList("issubmit", "entryentity", "entryentity.entrybillstatus", "entryentity.entryauditstatus",
                "entryentity.regcategory", "entryentity.effectdate", "entryentity.regstatus", "entryentity.ermanfile"));
    }
}
