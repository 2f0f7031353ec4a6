/*
 * Customizes the entry import for a batch transfer bill's "entryentity" rows. Before validation it
 * registers a custom validator built from the header org. During base-data matching it does three
 * things: it limits employee-file lookups to the imported employee numbers, keeps only the first
 * match for grade and level, and drops change actions whose names repeat. beforeBackFillData
 * stores the existing row count as "startIndex", and afterTemplateValidate caches the template's
 * field list in the page cache. afterBackFillData uses both to write the raw imported values onto
 * the newly appended rows, then fills still-empty fields from the file mapping info and refreshes
 * the entry view.
 */
package kd.hr.hdm.opplugin.transfer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.common.batch.EntryImportWrapper;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.business.domain.transfer.batchimport.TransferEntryImportDataBuilder;
import kd.hr.hdm.opplugin.transfer.validator.BatchTransferEntryImportValidator;
import kd.hrmp.hies.entry.common.enu.EntryValidatorEnum;
import kd.hrmp.hies.entry.common.plugin.impt.AfterBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterF7MatchedEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterTemplateValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeInitValidatorEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;
import kd.sdk.hr.common.bean.KeyValueDTO;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSNewChgHelper;

public class BatchTransferEntryImportOp implements HREntryImportPlugin {
    /**
     * The logger is created for TransferEntryImportDataBuilder's class, so messages from this
     * plugin appear under that name.
     */
    private static final Log LOGGER = LogFactory.getLog(TransferEntryImportDataBuilder.class);
    private static final String EXCELROWINDEX = "excelRowIndex";

    @Override
    public void beforeInitValidator(BeforeInitValidatorEventArgs args) {
        HREntryImportPlugin.super.beforeInitValidator(args);
        LOGGER.info("entryimportedit beforeimportentry start");
        // 取单据头组织
        Long orgId = args.getDataModel().getDataEntity().getDynamicObject("org").getLong("id");
        // 添加自定义校验规则
        args.setValidator(EntryValidatorEnum.CUSTOM_VALIDATOR, new BatchTransferEntryImportValidator(orgId, args));
    }

    /**
     * 职等、职级匹配到多条基础资料时，只取第一条
     */
    @Override
    public void afterF7Matched(AfterF7MatchedEventArgs args) {
        // Other fields keep every match; for these two the first record in matcher order wins, and
        // an empty match list is left as it is.
        if (args.getFieldId().equals("ajobgrade") || args.getFieldId().equals("ajoblevel")) {
            List<DynamicObject> baseDataDys = args.getBaseDataDys();
            if (HRCollUtil.isNotEmpty(baseDataDys)) {
                args.setBaseDataDys(Collections.singletonList(baseDataDys.get(0)));
            }
        }
    }


    /**
     * 根据工号进行过滤下拉-不重要
     */
    @Override
    public void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
        //导入时重新赋值查询条件
        if (args.isImportInvoke() && "hspm_ermanfile".equals(args.getBaseDataName())) {
            // The existing filters are kept and the id restriction is appended, so both apply to
            // the lookup.
            List<QFilter> filterList = Arrays.stream(args.getFilters()).collect(Collectors.toList());
            List<String> empNumberList = new ArrayList<>(args.getBillDataList().size());
            args.getBillDataList().forEach(data -> {
                // Reads the row's entry object under the entry key, then its "ermanfile" object;
                // rows without an employee number add nothing to the list.
                JSONObject jsonObject = data.getData().getJSONObject(args.getEntryKey()).getJSONObject("ermanfile");
                if (jsonObject != null && jsonObject.containsKey("number")) {
                    empNumberList.add(jsonObject.getString("number"));
                }
            });
            // Primary employee files found for the collected numbers supply the ids for an "in"
            // filter, so only those files can be matched.
            DynamicObject[] dynamicObjects = IHSPMService.getInstance().listPrimaryErManFilesByEmpNumber(empNumberList);
            Set<Long> ermanfileIds = Arrays.stream(dynamicObjects).map(dy -> dy.getLong("id")).collect(Collectors.toSet());
            filterList.add(new QFilter("id", "in", ermanfileIds));
            args.setFilters(filterList.toArray(new QFilter[0]));
        }
    }

    /**
     * 重写查询方法，对变动操作按名称去重
     */
    @Override
    public void afterQueryRefBd(AfterQueryRefBdEventArgs args) {
        // Deduplication applies only to "hpfs_chgaction"; results for other base data are left
        // unchanged.
        HREntryImportPlugin.super.afterQueryRefBd(args);
        if (args.isImportInvoke()) {
            DynamicObject[] datas = args.getDatas();
            // 如果为空返回
            if (ArrayUtils.isEmpty(datas)) {
                return;
            }
            // 添加去重；
            List<DynamicObject> resultList = new ArrayList<>(8);
            Set<String> checkSet = new HashSet<>(8);
            // 业务主键 = 名称
            String baseDataName = args.getBaseDataName();
            if ("hpfs_chgaction".equals(baseDataName)) {
                for (DynamicObject data : datas) {
                    String key = data.getString("name");
                    // Set.add returns false for a name already seen, so the first record per name
                    // is kept. Example: names X, Y, X give the first X and Y.
                    if (checkSet.add(key)) {
                        resultList.add(data);
                    }
                }
                args.setDatas(resultList.toArray(new DynamicObject[0]));
            }
        }
    }

    @Override
    public void beforeBackFillData(BeforeBackFillDataEventArgs args) {
        HREntryImportPlugin.super.beforeBackFillData(args);
        DynamicObjectCollection entryentity = args.getDataModel().getEntryEntity("entryentity");
        // Records how many rows existed before the import, so afterBackFillData only touches
        // appended rows. Example: 3 existing rows and 5 imported gives startIndex 3 and rows 3 to
        // 7.
        args.getCustomParams().put("startIndex", entryentity.size());
    }

    @Override
    public void afterBackFillData(AfterBackFillDataEventArgs args) {
        HREntryImportPlugin.super.afterBackFillData(args);
        // The wrapper list must be in the same order as the appended rows, because wrapper i -
        // startIndex feeds row i.
        String parms = (String) args.getCustomParams().get("entryImportWrappers");
        // Relies on beforeBackFillData having stored this value; unboxing a missing value would
        // throw.
        int startIndex = (Integer) args.getCustomParams().get("startIndex");
        // 从json反序列化
        List<EntryImportWrapper> entryImportWrappers = SerializationUtils.fromJsonStringToList(parms, EntryImportWrapper.class);
        List<JSONObject> oldJsonObject = entryImportWrappers.stream().map(EntryImportWrapper::getJsonObject).collect(Collectors.toList());
        // 获取分录集合
        DynamicObjectCollection entryentity = args.getDataModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        for (int i = startIndex; i < entryentity.size(); i++) {
            // Each row has its own try block, so a failing row, such as one with no matching
            // wrapper, is logged and the remaining rows are still processed.
            try {
                DynamicObject dy = entryentity.get(i);
                IDataEntityType entityType = dy.getDataEntityType();
                for (Map.Entry<String, Object> entry : oldJsonObject.get(i - startIndex).entrySet()) {
                    IDataEntityProperty property = entityType.getProperties().get(entry.getKey());
                    // Imported keys that are not properties of the entry type are ignored.
                    if (null == property) {
                        continue;
                    }
                    // A base-data value arrives as a map whose "importprop" names the matching
                    // field. For "id", an object holding only that id is built without a query.
                    // Otherwise the first record whose field equals the value is used, or null if
                    // none matches.
                    if (entry.getValue() instanceof Map && property instanceof BasedataProp) {
                        DynamicObjectType dynamicObjectType = ((BasedataProp) property).getDynamicComplexPropertyType();
                        String entityNumber = dynamicObjectType.getName();
                        Map<String, Object> propMap = (Map<String, Object>) entry.getValue();
                        String field = (String) propMap.get("importprop");
                        if ("id".equals(field)) {
                            dy.set(entry.getKey(), genDynamicObject(entityNumber, propMap.get(field)));
                        } else {
                            dy.set(entry.getKey(), getDynamicObject(entityNumber, field, propMap.get(field)));
                            LOGGER.info("");
                        }
                    } else if (property instanceof DateProp) {
                        // Date values are expected as strings; a non-string value fails the cast
                        // and the row's remaining fields are skipped through the catch.
                        dy.set(entry.getKey(), HRDateTimeUtils.parseDate((String) entry.getValue()));
                    } else if (property instanceof ComboProp) {
                        List<ValueMapItem> comboItems = ((ComboProp) property).getComboItems();
                        // If the value equals an item's stored value, it is set as is. Otherwise
                        // it is treated as the item's display name in the current locale and
                        // mapped to that item's value. Example: an item with value "1" and name
                        // "Yes" maps an import of "Yes" to "1". If nothing matches, the field is
                        // left unchanged.
                        if (comboItems.stream().noneMatch(item -> item.getValue().equals(entry.getValue()))) {
                            comboItems.stream().filter(item -> item.getName().getLocaleValue().equals(entry.getValue())).findAny()
                                    .ifPresent(mapItem -> dy.set(entry.getKey(), mapItem.getValue()));
                        } else {
                            dy.set(entry.getKey(), entry.getValue());
                        }
                    } else {
                        dy.set(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception e) {
                LOGGER.error("update entry error:", e);
            }
        }
        List<String> importFields = new ArrayList<>();
        //获取分录模板所有字段（包含成功和失败的数据）
        String entryFields = args.getFormView().getPageCache().get("entryFields");
        if (!HRStringUtils.isBlank(entryFields)) {
            importFields = (List<String>) JSON.parseObject(entryFields, List.class);
        }
        //获取的dynamicObjectCollection包含导入成功和失败的数据
        setValueByFileMappingInfo(importFields, entryentity);
        // 刷新分录
        args.getDataModel().updateEntryCache(entryentity);
        // 更新分录
        args.getFormView().updateView("entryentity");
    }


    /**
     * 模板校验之后缓存分录字段，回填时据此获取字段映射
     */
    @Override
    public void afterTemplateValidate(AfterTemplateValidateEventArgs args) {
        IPageCache pageCache = args.getFormView().getPageCache();
        Collection<String> entryFields = args.getEntryFields();
        // Stored as a JSON string so afterBackFillData can parse it back into a list.
        pageCache.put("entryFields", JSON.toJSONString(entryFields));
    }


    /**
     * For each row, finds the mapping info keyed by file id and change action id. For each import
     * field, it writes the mapped value when the row's value is empty, an Integer or Long zero, or
     * FALSE. With no rows it returns at once; otherwise the entry type is read from the first row.
     */
    private void setValueByFileMappingInfo(List<String> importFields, DynamicObjectCollection dynamicObjectCollection) {
        if (dynamicObjectCollection.isEmpty()) {
            return;
        }

        DynamicObjectType entryEntityType = dynamicObjectCollection.get(0).getDynamicObjectType();

        // One (file id, change action id) pair per row, duplicates included, in a single batch
        // query.
        List<KeyValueDTO<Long, Long>> fileIdToChgIdList = new ArrayList<>(dynamicObjectCollection.size());

        dynamicObjectCollection.forEach(dy -> {
            long fileId = dy.getLong("ermanfile.id");
            long chgActionId = dy.getLong("affaction.id");
            fileIdToChgIdList.add(new KeyValueDTO<>(fileId, chgActionId));
        });

        //查询字段映射信息
        Map<String, Map<String, Object>> fileMappingInfoMaps = HPFSNewChgHelper.queryFileMappingInfoByFileId(fileIdToChgIdList);

        for (DynamicObject dy : dynamicObjectCollection) {
            Long erManFileId = dy.getLong("ermanfile.id");
            Long chgActionId = dy.getLong("affaction.id");
            // The lookup key joins the two ids with a dash. Example: file 100 and action 200 give
            // "100-200". Rows with no mapping are skipped.
            Map<String, Object> fileMappingInfoMap = fileMappingInfoMaps.get(HRStringUtils.format("{}-{}", erManFileId, chgActionId));
            if (!HRMapUtils.isNotEmpty(fileMappingInfoMap)) {
                continue;
            }
            for (String importField : importFields) {
                if (importField.contains(".")) {
                    // A dotted field such as "aposition.number" is reduced to "aposition", so the
                    // property and the mapping are looked up by the top-level key.
                    importField = importField.split("\\.")[0];
                }
                Object mapInfoValue = fileMappingInfoMap.get(importField);

                IDataEntityProperty property = entryEntityType.getProperties().get(importField);
                if (property == null || mapInfoValue == null) {
                    continue;
                }

                //导入的数据为空，则取映射的信息
                if (HRObjectUtils.isEmpty(dy.get(importField))) {
                    try {
                        //回写字段映射数据
                        dy.set(importField, mapInfoValue);
                    } catch (Exception e) {
                        // A value that cannot be set is logged with the field name and the
                        // remaining fields continue.
                        LOGGER.error("###BatchTransferEntryImportOp.setValueByFileMappingInfo error, importField:{}", importField);
                    }
                } else {
                    // 导入数据为0或者false,则取映射的信息
                    Object dyValue = dy.get(importField);
                    // Only Integer or Long zero is replaced; other numeric types holding zero keep
                    // their value.
                    if ((dyValue instanceof Integer || dyValue instanceof Long) && ((Number) dyValue).longValue() == 0L) {
                        dy.set(importField, mapInfoValue);
                    }
                    if (dyValue instanceof Boolean && Boolean.FALSE.equals(dyValue)) {
                        dy.set(importField, mapInfoValue);
                    }
                }
            }
        }

    }

    /**
     * 生成基础资料对象
     */
    private DynamicObject genDynamicObject(String entityNumber, Object value) {
        // Creates an empty object of the given entity with only its id set; nothing is loaded.
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityNumber);
        DynamicObject dy = hrBaseServiceHelper.generateEmptyDynamicObject();
        dy.set("id", value);
        return dy;
    }

    private DynamicObject getDynamicObject(String entityNumber, String field, Object value) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityNumber);
        // Selects only "id" and returns the first of possibly several matches, or null when none
        // matches, which clears the field in afterBackFillData.
        DynamicObject[] dys = hrBaseServiceHelper.query("id", new QFilter[]{new QFilter(field, "=", value)});
        if (dys.length > 0) {
            return dys[0];
        }
        return null;
    }
}
