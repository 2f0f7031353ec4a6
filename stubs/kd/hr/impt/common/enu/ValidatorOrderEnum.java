// Stand-in for the platform: where a validator runs among the import validators.
package kd.hr.impt.common.enu;

public enum ValidatorOrderEnum {
}
