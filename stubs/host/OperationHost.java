// Stand-in for the platform: the host that starts a plug-in as the platform does when a user runs an operation or an import.
package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.impt.common.dto.ImportLog;
import kd.hrmp.hies.entry.common.plugin.impt.AfterBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterF7MatchedEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterTemplateValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeInitValidatorEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.EntryImportBaseEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;

/**
 * OperationHost &lt;plugin class&gt; &lt;input.json&gt;: loads the input's store, runs the plug-in on it,
 * waits for the thread pools and prints the messages and the store.
 */
public class OperationHost {

    public static void main(String[] args) throws Exception {
        JSONObject input = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        Object plugin = Class.forName(args[0]).getDeclaredConstructor().newInstance();
        List<String> messages = run(plugin, input);
        messages.forEach(System.out::println);
        System.out.println(JSON.toJSONString(storeAsMap(), true));
    }

    /** Runs the plug-in on the input; returns the messages (validation errors, import log, the plug-in's exception). */
    public static List<String> run(Object plugin, JSONObject input) throws Exception {
        loadStore(input.getJSONObject("store"));
        RequestContext.set(new RequestContext());
        List<String> messages = new ArrayList<>();
        try {
            if (plugin instanceof AbstractOperationServicePlugIn) {
                runOperation((AbstractOperationServicePlugIn) plugin, input, messages);
            } else if (plugin instanceof BatchImportPlugin) {
                runImport((BatchImportPlugin) plugin, input, messages);
            } else {
                runEntryImport((HREntryImportPlugin) plugin, input, messages);
            }
        } catch (RuntimeException e) {
            messages.add("error: " + e.getMessage());
        }
        // Tasks the plug-in submitted to the thread pools are waited for, so their writes appear
        // in the printed store. On the platform an operation returns without waiting for such
        // tasks.
        ThreadPools.awaitAll();
        return messages;
    }

    public static void loadStore(JSONObject store) {
        HRBaseServiceHelper.store().clear();
        store.forEach((entity, objects) -> new HRBaseServiceHelper(entity).save(((JSONArray) objects).stream()
                .map(object -> SerializationUtils.fromMap(EntityMetadataCache.getDataEntityType(entity), (JSONObject) object))
                .toArray(DynamicObject[]::new)));
    }

    public static Map<String, List<Map<String, Object>>> storeAsMap() {
        Map<String, List<Map<String, Object>>> result = new LinkedHashMap<>();
        HRBaseServiceHelper.store().forEach((entity, objects) -> result.put(entity,
                objects.values().stream().map(SerializationUtils::toMap).collect(Collectors.toList())));
        return result;
    }

    private static DynamicObject[] loadBills(HRBaseServiceHelper helper, JSONObject input) {
        return helper.query("id", new QFilter[]{new QFilter("id", "in", input.getJSONArray("ids"))});
    }

    private static void runOperation(AbstractOperationServicePlugIn plugin, JSONObject input, List<String> messages) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(input.getString("entity"));
        List<DynamicObject> bills = new ArrayList<>(Arrays.asList(loadBills(helper, input)));
        // The field keys the plug-in adds are never read, because bills come from the store with
        // all their values. A key missing from onPreparePropertys therefore goes unnoticed here,
        // while the platform loads only the listed fields.
        plugin.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs();
        plugin.onAddValidators(validatorArgs);
        for (AbstractValidator validator : validatorArgs.getValidators()) {
            validator.setDataEntities(bills.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
            validator.validate();
            validator.getErrors().forEach((bill, message) -> {
                messages.add(bill.getString("billno") + ": " + message);
                bills.remove(bill);
            });
        }
        if (bills.isEmpty()) {
            return;
        }
        DynamicObject[] dataEntities = bills.toArray(new DynamicObject[0]);
        // The save sits between the begin and end calls but nothing is rolled back. If
        // endOperationTransaction throws, the saved bills stay in the store, unlike in the
        // platform's transaction.
        plugin.beginOperationTransaction(new BeginOperationTransactionArgs(dataEntities));
        helper.save(dataEntities);
        plugin.endOperationTransaction(new EndOperationTransactionArgs(dataEntities));
        plugin.afterExecuteOperationTransaction(new AfterOperationArgs(dataEntities));
    }

    private static void runImport(BatchImportPlugin plugin, JSONObject input, List<String> messages) throws Exception {
        FormView view = new FormView();
        plugin.setContext(RequestContext.get(), new ImportContext(view, input.getString("entity")), new ArrayList<>());
        List<ImportBillData> rows = input.getJSONArray("rows").stream().map(row -> (JSONObject) row)
                .map(row -> new ImportBillData(row.getIntValue("startIndex"), row.getJSONObject("data")))
                .collect(Collectors.toList());
        ImportLogger logger = new ImportLogger();
        // Only the plug-in's save step is driven, and rows arrive already parsed from the input's
        // data rather than read from an imported file.
        Method save = BatchImportPlugin.class.getDeclaredMethod("save", List.class, ImportLogger.class);
        save.setAccessible(true);
        try {
            ApiResult result = (ApiResult) save.invoke(plugin, rows, logger);
            messages.add("saved: " + result.getData());
        } catch (InvocationTargetException e) {
            throw (RuntimeException) e.getCause();
        } finally {
            messages.add("hidden: " + view.getHidden());
            messages.addAll(logger.getMessages());
            messages.add("failed: " + logger.getFailed());
        }
    }

    private static void runEntryImport(HREntryImportPlugin plugin, JSONObject input, List<String> messages) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(input.getString("entity"));
        DynamicObject bill = loadBills(helper, input)[0];
        IDataModel model = new IDataModel() {
            @Override
            public DynamicObject getDataEntity() {
                return bill;
            }

            @Override
            public DynamicObject getDataEntity(boolean includeEntry) {
                return bill;
            }

            @Override
            public DynamicObjectCollection getEntryEntity(String key) {
                return bill.getDynamicObjectCollection(key);
            }

            // No entry cache exists here, because getEntryEntity reads the bill's collection
            // directly. That leaves this method with nothing to refresh.
            @Override
            public void updateEntryCache(DynamicObjectCollection rows) {
            }
        };
        EntryImportBaseEventArgs base = new EntryImportBaseEventArgs(model, new FormView(), new HashMap<>(), true);
        plugin.afterTemplateValidate(new AfterTemplateValidateEventArgs(base, input.getJSONArray("entryFields").toJavaList(String.class)));
        BeforeInitValidatorEventArgs initArgs = new BeforeInitValidatorEventArgs(base);
        plugin.beforeInitValidator(initArgs);
        List<kd.hr.impt.common.dto.ImportBillData> rows = input.getJSONArray("rows").stream().map(row -> (JSONObject) row)
                .map(row -> new kd.hr.impt.common.dto.ImportBillData(row.getIntValue("endIndex"), row.getString("sheetName"),
                        row.getJSONObject("data"))).collect(Collectors.toList());
        ImportLog log = new ImportLog();
        initArgs.getValidators().values().forEach(validator -> validator.validate(rows, log));
        messages.addAll(log.getRowLogs());

        DynamicObjectType rowType = bill.getDynamicObjectCollection("entryentity").getDynamicObjectType();
        List<DynamicObject> newRows = rows.stream().map(row -> new DynamicObject(rowType)).collect(Collectors.toList());
        rowType.getProperties().forEach((field, prop) -> {
            if (prop instanceof BasedataProp) {
                backFillReference(plugin, base, rows, newRows, field, ((BasedataProp) prop).getDynamicComplexPropertyType().getName());
            }
        });
        plugin.beforeBackFillData(new BeforeBackFillDataEventArgs(base));
        bill.getDynamicObjectCollection("entryentity").addAll(newRows);
        plugin.afterBackFillData(new AfterBackFillDataEventArgs(base));
        helper.save(new DynamicObject[]{bill});
    }

    /** Queries the referenced entity for the rows that import the field, and sets each row's first match. */
    private static void backFillReference(HREntryImportPlugin plugin, EntryImportBaseEventArgs base,
                                          List<kd.hr.impt.common.dto.ImportBillData> rows, List<DynamicObject> newRows,
                                          String field, String refEntity) {
        if (rows.stream().noneMatch(row -> row.getData().getJSONObject("entryentity").containsKey(field))) {
            return;
        }
        BeforeQueryRefBdEventArgs queryArgs = new BeforeQueryRefBdEventArgs(base, refEntity, new QFilter[0], rows, "entryentity");
        plugin.beforeQueryRefBd(queryArgs);
        AfterQueryRefBdEventArgs resultArgs = new AfterQueryRefBdEventArgs(base, refEntity,
                new HRBaseServiceHelper(refEntity).query("id", queryArgs.getFilters()));
        plugin.afterQueryRefBd(resultArgs);
        // A row whose value matches no queried object is simply left unset, with no row log. When
        // several objects match, the first one is taken without any message.
        for (int i = 0; i < rows.size(); i++) {
            JSONObject value = rows.get(i).getData().getJSONObject("entryentity").getJSONObject(field);
            if (value == null) {
                continue;
            }
            String key = "number_name".equals(value.get("$imptattr")) ? "number" : value.getString("$imptattr");
            if (key == null) {
                key = value.get("id") != null ? "id" : value.containsKey("number") ? "number" : "name";
            }
            String matchKey = key;
            AfterF7MatchedEventArgs matchedArgs = new AfterF7MatchedEventArgs(base, field, Arrays.stream(resultArgs.getDatas())
                    .filter(data -> String.valueOf(data.get(matchKey)).equals(value.getString(matchKey))).collect(Collectors.toList()));
            plugin.afterF7Matched(matchedArgs);
            if (!matchedArgs.getBaseDataDys().isEmpty()) {
                newRows.get(i).set(field, matchedArgs.getBaseDataDys().get(0));
            }
        }
    }
}
