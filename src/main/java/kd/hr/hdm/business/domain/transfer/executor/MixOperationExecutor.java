/*
 * Submits bills with or without workflow, by each bill's flag field, and writes the side's transfer
 * status: "1" in approval through workflow, "2" approved without it.
 */
package kd.hr.hdm.business.domain.transfer.executor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class MixOperationExecutor {

    private final String flagField;
    private final String operationKey;
    private final Map<DynamicObject, Boolean> withWorkflow = new LinkedHashMap<>();

    public MixOperationExecutor(String flagField, String operationKey) {
        this.flagField = flagField;
        this.operationKey = operationKey;
    }

    /**
     * 按标识字段区分走工作流与直接执行operationKey的单据
     */
    public MixOperationExecutor execute(List<DynamicObject> bills) {
        bills.forEach(bill -> withWorkflow.put(bill, Boolean.TRUE.equals(bill.get(flagField))));
        return this;
    }

    /**
     * 写入transfer{side}status
     */
    public void apply(String side) {
        withWorkflow.forEach((bill, workflow) -> bill.set("transfer" + side + "status", workflow ? "1" : "2"));
    }
}
