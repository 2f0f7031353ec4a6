/*
 * Position mode of a posting: "1" by position.
 */
package kd.hr.hdm.common.parttime.enums;

public enum PosTypeEnum {
    POS("1");

    private final String code;

    PosTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
