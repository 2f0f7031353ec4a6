/*
 * Regularization status of a bill and of the employee file.
 */
package kd.hr.hdm.common.reg.enums;

public enum RegBusinessStatusEnum {
    WAIT_REG("1"),
    REG_PENDINGTOBEVALID("2"),
    ALREADY_REGED("3"),
    REJECT_REG("4");

    private final String code;

    RegBusinessStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
