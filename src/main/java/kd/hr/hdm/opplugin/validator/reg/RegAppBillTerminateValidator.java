/*
 * Terminate check of regularization bills: a bill already regularized cannot be terminated.
 */
package kd.hr.hdm.opplugin.validator.reg;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;

public class RegAppBillTerminateValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            // Only code 3 blocks termination; bills at codes 1, 2 or 4, or with no status, pass.
            // Each failing bill gets its own error and the loop goes on with the rest.
            if (RegBusinessStatusEnum.ALREADY_REGED.getCode().equals(dataEntity.getDataEntity().getString("regstatus"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("员工已转正，不能终止转正申请。", "RegAppBillTerminateValidator_0", "hr-hdm-opplugin"));
            }
        }
    }
}
