/*
 * Submit check of my transfer bills: the bill must name the org transferred to (aorg).
 */
package kd.hr.hdm.opplugin.transfer.validator;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class MyTransferSubmitValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            if (dataEntity.getDataEntity().getLong("aorg.id") == 0L) {
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写调入部门。", "MyTransferSubmitValidator_0", "hr-hdm-opplugin"));
            }
        }
    }
}
