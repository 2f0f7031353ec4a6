/*
 * Completes an imported transfer row from the person's primary employee file: the file and the
 * before side org, position and job, as objects imported by id.
 */
package kd.hr.hdm.business.domain.transfer.batchimport;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.common.batch.JsonObjectUtil;

public class TransferEntryImportDataBuilder {

    private static final TransferEntryImportDataBuilder INSTANCE = new TransferEntryImportDataBuilder();

    public static TransferEntryImportDataBuilder getInstance() {
        return INSTANCE;
    }

    public void build(JSONObject row, DynamicObject erManFile) {
        row.put("ermanfile", JsonObjectUtil.genJSONObject.apply(erManFile.getLong("id")));
        for (String field : new String[]{"org", "position", "job"}) {
            long id = erManFile.getLong(field + ".id");
            if (id != 0L) {
                row.put("b" + field, JsonObjectUtil.genJSONObject.apply(id));
            }
        }
    }
}
