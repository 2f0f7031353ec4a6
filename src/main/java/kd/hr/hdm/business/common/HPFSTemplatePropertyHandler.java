/*
 * Person-change template of a bill: whether a template has its new change actions, and the change
 * information a bill hands to the person change.
 */
package kd.hr.hdm.business.common;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public abstract class HPFSTemplatePropertyHandler {

    /**
     * 模板下存在变动操作时为新的变动操作
     */
    public static boolean isNewChgAction(String template) {
        return new HRBaseServiceHelper("hpfs_chgaction").query("id", new QFilter[]{new QFilter("template", "=", template)}).length > 0;
    }

    /**
     * 单据上参与人事异动的字段
     */
    protected abstract List<String> getChgFields();

    /**
     * 写入异动信息（基础资料取id），异动状态置为待处理
     */
    public void setPerChgInfo(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            JSONObject bizInfo = new JSONObject();
            for (String field : getChgFields()) {
                Object value = bill.get(field);
                bizInfo.put(field, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            bill.set("perchgbizinfo_tag", bizInfo.toJSONString());
            bill.set("perchgstatus", "0");
        }
    }
}
