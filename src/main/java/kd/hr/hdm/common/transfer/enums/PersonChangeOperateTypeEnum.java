/*
 * Operate types of the person-change notice of a transfer.
 */
package kd.hr.hdm.common.transfer.enums;

public enum PersonChangeOperateTypeEnum {
    OPERATE_TYPE_PERSON_CHANGE_CREATE("1");

    private final String code;

    PersonChangeOperateTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
