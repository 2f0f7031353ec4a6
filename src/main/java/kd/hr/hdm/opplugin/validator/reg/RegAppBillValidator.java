/*
 * Submit-and-effect check of regularization bills: the bill needs an effect date and must not be
 * audited already.
 */
package kd.hr.hdm.opplugin.validator.reg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class RegAppBillValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject bill = dataEntity.getDataEntity();
            // The two checks exclude each other: a bill with no effect date gets only this error,
            // even if it is also audited. RegBillServiceImpl.getRegStatus compares this date, so
            // it has to be present.
            if (bill.getDate("effectdate") == null) {
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写转正生效日期。", "RegAppBillValidator_0", "hr-hdm-opplugin"));
            } else if ("C".equals(bill.getString("auditstatus"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("单据已审核，不能提交生效。", "RegAppBillValidator_1", "hr-hdm-opplugin"));
            }
        }
    }
}
