/*
 * Base of the part-time application operations: loads the status fields they set.
 */
package kd.hr.hdm.opplugin.parttime;

import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

public class PartBaseOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        evt.getFieldKeys().add("parttimestatus");
        evt.getFieldKeys().add("synresult");
    }
}
