/*
 * Types of regularization bill.
 */
package kd.hr.hdm.common.reg.constants;

public enum RegBillTypeEnum {
    QUICKSINGLE("1");

    /**
     * Holds the type code even though the field is named status; QUICKSINGLE returns 1.
     */
    private final String status;

    RegBillTypeEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
