// Stand-in for the platform: the event before the import validators are set up.
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.EnumMap;
import java.util.Map;

import kd.hrmp.hies.entry.common.enu.EntryValidatorEnum;
import kd.hrmp.hies.entry.core.validate.AbstractEntryValidateHandler;

public class BeforeInitValidatorEventArgs extends EntryImportBaseEventArgs {
    private final Map<EntryValidatorEnum, AbstractEntryValidateHandler> validators = new EnumMap<>(EntryValidatorEnum.class);

    public BeforeInitValidatorEventArgs(EntryImportBaseEventArgs source) {
        super(source);
    }

    public void setValidator(EntryValidatorEnum kind, AbstractEntryValidateHandler validator) {
        validators.put(kind, validator);
    }

    public Map<EntryValidatorEnum, AbstractEntryValidateHandler> getValidators() {
        return validators;
    }
}
