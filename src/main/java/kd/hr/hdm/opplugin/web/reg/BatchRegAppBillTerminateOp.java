/*
 * Adds RegAppBillTerminateValidator to this regularization terminate operation; nothing else in
 * the operation is changed.
 */
package kd.hr.hdm.opplugin.web.reg;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hdm.opplugin.validator.reg.RegAppBillTerminateValidator;

public class BatchRegAppBillTerminateOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new RegAppBillTerminateValidator());
    }
}
