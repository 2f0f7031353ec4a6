/*
 * Business status of a transfer bill.
 */
package kd.hr.hdm.common.transfer.enums;

public enum TransferStatusEnum {
    TO_TRANSFER("1"),
    /**
     * BatchTransferJobsTest expects code 2 on a submitted transfer with a future date and code 3
     * once it is effected.
     */
    TO_EFFECT("2"),
    EFFECTED("3");

    private final String status;

    TransferStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
