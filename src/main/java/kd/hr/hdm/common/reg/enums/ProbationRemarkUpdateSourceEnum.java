/*
 * Sources that update the probation remark of a regularization bill.
 */
package kd.hr.hdm.common.reg.enums;

public enum ProbationRemarkUpdateSourceEnum {
    HR_SUBMIT_AND_EFFECT_BILL("1");

    private final String code;

    ProbationRemarkUpdateSourceEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
