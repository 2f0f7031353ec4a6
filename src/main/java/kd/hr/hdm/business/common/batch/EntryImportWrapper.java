/*
 * One imported entry row and the result of its checks; serialized with fastjson between the import
 * events.
 */
package kd.hr.hdm.business.common.batch;

import com.alibaba.fastjson.JSONObject;

import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;

public class EntryImportWrapper {

    private JSONObject jsonObject;

    private ValidateContext validateContext = new ValidateContext();

    public EntryImportWrapper() {
    }

    public EntryImportWrapper(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public ValidateContext getValidateContext() {
        return validateContext;
    }

    public void setValidateContext(ValidateContext validateContext) {
        this.validateContext = validateContext;
    }
}
