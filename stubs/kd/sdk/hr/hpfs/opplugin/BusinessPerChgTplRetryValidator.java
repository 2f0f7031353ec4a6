// Stand-in for the platform: only a failed person change ("2") can be retried.
package kd.sdk.hr.hpfs.opplugin;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class BusinessPerChgTplRetryValidator extends AbstractValidator {
    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            if (!"2".equals(dataEntity.getDataEntity().getString("perchgstatus"))) {
                addErrorMessage(dataEntity, "Only a failed person change can be retried.");
            }
        }
    }
}
