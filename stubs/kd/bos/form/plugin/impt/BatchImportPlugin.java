// Stand-in for the platform: base of the bill import plug-ins; its save turns rows into bills.
package kd.bos.form.plugin.impt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public abstract class BatchImportPlugin {
    private ImportContext context;

    public BatchImportPlugin setContext(RequestContext rc, ImportContext iContext, List<String> srcfldcaptionlist) {
        this.context = iContext;
        return this;
    }

    /**
     * Saves one bill per row; a nested object is resolved in its entity by its importprop, by number when it has none.
     * A row with a reference that matches nothing is logged, counted as failed and not saved.
     */
    protected ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(context.getBillFormId());
        List<Object> ids = new ArrayList<>();
        for (ImportBillData row : rowdatas) {
            DynamicObject bill = SerializationUtils.fromMap(EntityMetadataCache.getDataEntityType(context.getBillFormId()), row.getData());
            List<String> unmatched = new ArrayList<>();
            new ArrayList<>(bill.getValues().entrySet()).stream().filter(entry -> entry.getValue() instanceof DynamicObject)
                    .forEach(entry -> {
                        DynamicObject ref = (DynamicObject) entry.getValue();
                        String field = ref.get("importprop") == null ? "number" : ref.getString("importprop");
                        DynamicObject[] found = new HRBaseServiceHelper(ref.getDynamicObjectType().getName())
                                .query("id", new QFilter[]{new QFilter(field, "=", ref.get(field))});
                        if (found.length == 0) {
                            unmatched.add(entry.getKey());
                        } else {
                            bill.set(entry.getKey(), found[0]);
                        }
                    });
            if (!unmatched.isEmpty()) {
                logger.log(row.getStartIndex(), "no data found for " + String.join(", ", unmatched));
                logger.fail();
                continue;
            }
            ids.add(helper.save(new DynamicObject[]{bill})[0]);
        }
        return new ApiResult(ids);
    }
}
