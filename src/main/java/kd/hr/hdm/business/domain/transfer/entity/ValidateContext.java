/*
 * The check results of one imported row: field -> message.
 */
package kd.hr.hdm.business.domain.transfer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValidateContext {

    /**
     * Insertion-ordered, so messages come out in the order the checks added them. A later put
     * under the same key replaces the earlier message.
     */
    private Map<String, String> validateResult = new LinkedHashMap<>();

    public Map<String, String> getValidateResult() {
        return validateResult;
    }

    public void setValidateResult(Map<String, String> validateResult) {
        this.validateResult = validateResult;
    }

    /**
     * 拼接所有校验信息
     */
    public String compllexMap2String() {
        // Messages are joined by a single space. An empty map gives an empty string.
        return String.join(" ", validateResult.values());
    }
}
