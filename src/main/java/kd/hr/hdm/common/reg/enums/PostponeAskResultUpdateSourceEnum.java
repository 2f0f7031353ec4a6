/*
 * Sources that update the postpone ask result of a regularization bill.
 */
package kd.hr.hdm.common.reg.enums;

public enum PostponeAskResultUpdateSourceEnum {
    HR_SUBMIT_AND_EFFECT_BILL("1");

    private final String code;

    PostponeAskResultUpdateSourceEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
