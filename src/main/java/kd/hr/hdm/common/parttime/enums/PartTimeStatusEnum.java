/*
 * Part-time status of the part-time application bill.
 */
package kd.hr.hdm.common.parttime.enums;

public enum PartTimeStatusEnum {
    PROCESS("1"),
    EFFECT("2");

    private final String code;

    PartTimeStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
