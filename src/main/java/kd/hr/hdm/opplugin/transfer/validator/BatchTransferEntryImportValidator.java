/*
 * Validates batch transfer entry rows during import. Each row's entryentity JSON is tagged with
 * its Excel row index and the main bill org. The row is then converted from its import format into
 * the importprop format and passed to TransferEntryImportController. Rows that come back with
 * validation results get a row log and are removed from the caller's list. The wrappers of the rows
 * kept are serialized into the event args' custom params under "entryImportWrappers". Any
 * exception is logged and thrown on, so the import stops instead of going on with unchecked rows.
 */
package kd.hr.hdm.opplugin.transfer.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hdm.business.common.batch.EntryImportWrapper;
import kd.hr.hdm.business.domain.transfer.batchimport.TransferEntryImportController;
import kd.hr.hdm.business.domain.transfer.batchimport.TransferEntryImportDataBuilder;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hrmp.hies.entry.common.plugin.impt.EntryImportBaseEventArgs;
import kd.hrmp.hies.entry.core.validate.AbstractEntryValidateHandler;

public class BatchTransferEntryImportValidator extends AbstractEntryValidateHandler {

    private static final Log LOGGER = LogFactory.getLog(TransferEntryImportDataBuilder.class);

    /**
     * Key under which each row's Excel end index is stored in its JSON. It is read back to match
     * validation results to rows.
     */
    private final static String EXCELROWINDEX = "excelRowIndex";

    /**
     * Written into every row as "mainbillorg"; it stays null when the no-argument constructor is
     * used.
     */
    private Long orgId;

    /**
     * Receives the serialized wrappers in its custom params; it is set only by the two-argument
     * constructor.
     */
    private EntryImportBaseEventArgs args;

    public BatchTransferEntryImportValidator() {
    }

    public BatchTransferEntryImportValidator(Long orgId , EntryImportBaseEventArgs args) {
        this.orgId = orgId;
        this.args = args;
    }

    @Override
    public ValidatorOrderEnum setValidatorRole() {
        return null;
    }

    /**
     * Builds a new JSONObject per row, so the input rows are not changed. Non-JSONObject values
     * are copied as they are. Nested objects are reduced to one "importprop" key naming which
     * property holds the reference, plus that property's value. An object that has no "$imptattr"
     * and neither an "id" nor a "number" key is copied unchanged.
     */
    private List<JSONObject> convert(List<JSONObject> importData) {
        List<JSONObject> oldImportData = new ArrayList<>(importData.size());
        for (JSONObject jsonObject : importData) {
            JSONObject oldJsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                if (entry.getValue() instanceof JSONObject) {
                    JSONObject importProp = new JSONObject();
                    JSONObject newImportProp = (JSONObject) entry.getValue();
                    Object imptAttr = newImportProp.get("$imptattr");
                    if (null == imptAttr) {
                        if (!newImportProp.containsKey("id") && !newImportProp.containsKey("number")){
                            oldJsonObject.put(entry.getKey(), entry.getValue());
                            continue;
                        }
                        // The key is "id" when id is non-empty, otherwise "number". For example,
                        // {"id":"","number":"A01"} becomes {"importprop":"number","number":"A01"}.
                        String key = HRObjectUtils.isEmpty(newImportProp.get("id")) ? "number" : "id";
						// For affaction with a non-empty id, the key is switched to "name". So
						// {"id":5,"name":"X"} becomes {"importprop":"name","name":"X"}.
						if ("affaction".equals(entry.getKey()) && !HRObjectUtils.isEmpty(newImportProp.get("id"))){
							key = "name";
						}
                        importProp.put("importprop", key);
                        importProp.put(key, newImportProp.get(key));
                        oldJsonObject.put(entry.getKey(), importProp);
						continue;
                    }
                    // An attribute of "number_name" is reduced to the number alone, with the name
                    // dropped.
                    if ("number_name".equals(imptAttr)) {
                        importProp.put("importprop", "number");
                        importProp.put("number", newImportProp.get("number"));
                    } else {
                        // Any other attribute names the property directly. For example,
                        // "$imptattr":"name" gives {"importprop":"name","name":<value>}. The cast
                        // requires the attribute to be a String.
                        importProp.put("importprop", imptAttr);
                        importProp.put((String) imptAttr, newImportProp.get(imptAttr));
                    }
                    oldJsonObject.put(entry.getKey(), importProp);
					// For ermanfile, the nested number is also copied to a top-level
					// "personnumber" key.
					if ("ermanfile".equals(entry.getKey())){
						oldJsonObject.put("personnumber",newImportProp.getString("number"));
					}
                } else {
                    oldJsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            oldImportData.add(oldJsonObject);
        }
        return oldImportData;
    }

    @Override
    public void validate(List<ImportBillData> entry, ImportLog importLog) {
		try {
			List<JSONObject> importData = entry.stream().map(temp -> {
				JSONObject data = temp.getData().getJSONObject("entryentity");
				// The end index becomes the row key. Two rows with the same end index would share
				// one entry in the result map.
				data.put(EXCELROWINDEX, temp.getEndIndex());
				data.put("mainbillorg", orgId);
				return data;
			}).collect(Collectors.toList());
			// 导入异动的数据格式与原先不一致（非标），需要进行一层转换
			List<JSONObject> oldImportData = convert(importData);
			// The converted rows, not the original JSON, are what the controller validates and
			// wraps.
			List<EntryImportWrapper> entryImportWrappers = TransferEntryImportController.getInstance().importEntry(oldImportData);
			LOGGER.info("entryimportedit transfer main execute end");
			// Holds only rows that have at least one validation result, keyed by their Excel row
			// index.
			Map<Integer, ValidateContext> executeResult = new HashMap<>(16);
			entryImportWrappers.forEach(temp -> {
				if (temp.getValidateContext().getValidateResult().size() > 0) {
					executeResult.put(temp.getJsonObject().getInteger(EXCELROWINDEX), temp.getValidateContext());
				}
			});
			// The first entry's sheet name is used for every row, with the row index as both start
			// and end row. This runs only when the map is non-empty, so an empty entry list never
			// reaches get(0).
			executeResult.forEach((excelRowIndex, value) -> importLog.writeRowLog(entry.get(0).getSheetName(), excelRowIndex, excelRowIndex,
					value.compllexMap2String()));
			// Removing through the iterator shrinks the caller's list, so failed rows are not
			// processed further. The loop reads EXCELROWINDEX from the same entryentity objects
			// that were tagged above.
			Iterator<ImportBillData> iterator = entry.iterator();
			while (iterator.hasNext()) {
				ImportBillData entryData = iterator.next();
				Integer rowNum = (Integer) ((JSONObject)entryData.getData().get("entryentity")).get(EXCELROWINDEX);
				if (executeResult.get(rowNum) != null) {
					iterator.remove();
				}
			}

			// Only the wrappers of the rows kept are serialized, in row order, so each matches its
			// appended row.
			args.getCustomParams().put("entryImportWrappers", SerializationUtils.toJsonString(entryImportWrappers.stream()
					.filter(temp -> temp.getValidateContext().getValidateResult().isEmpty()).collect(Collectors.toList())));
			LOGGER.info("entryimportedit beforeimportentry end");

		} catch (Exception exception) {
			LOGGER.error("entryimportedit beforeimportentry end",exception);
			throw exception;
		}
    }
}
