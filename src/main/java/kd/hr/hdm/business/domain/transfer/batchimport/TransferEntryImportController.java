/*
 * Checks the imported transfer rows in order: the employee number must have a primary file, the file
 * must belong to the bill's org, and a number may come once per import. A row that passes is
 * completed from its file.
 */
package kd.hr.hdm.business.domain.transfer.batchimport;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hdm.business.common.batch.EntryImportWrapper;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;

public class TransferEntryImportController {

    /**
     * Shared instance. Each importEntry call keeps its own state in local variables.
     */
    private static final TransferEntryImportController INSTANCE = new TransferEntryImportController();

    public static TransferEntryImportController getInstance() {
        return INSTANCE;
    }

    public List<EntryImportWrapper> importEntry(List<JSONObject> rows) {
        // Numbers are gathered first so all primary files come from one query. Rows without a
        // number are left out here but are still checked below.
        List<String> numbers = rows.stream().map(this::personNumber).filter(Objects::nonNull).collect(Collectors.toList());
        // Keyed by file number. If two primary files share a number, the first one returned is
        // kept.
        Map<String, DynamicObject> fileMap = Arrays.stream(IHSPMService.getInstance().listPrimaryErManFilesByEmpNumber(numbers))
                .collect(Collectors.toMap(file -> file.getString("number"), Function.identity(), (a, b) -> a));
        // Numbers already met in this call, used to flag repeats.
        Set<String> seenNumbers = new HashSet<>();
        List<EntryImportWrapper> wrappers = new ArrayList<>(rows.size());
        for (JSONObject row : rows) {
            EntryImportWrapper wrapper = new EntryImportWrapper(row);
            Map<String, String> result = wrapper.getValidateContext().getValidateResult();
            String number = personNumber(row);
            // A number without a primary file gives null here, and the row gets the personnumber
            // message.
            DynamicObject erManFile = fileMap.get(number);
            if (erManFile == null) {
                result.put("personnumber", String.format(ResManager.loadKDString("工号%s不存在主任职档案。",
                        "TransferEntryImportController_0", "hr-hdm-business"), number));
            } else if (!Objects.equals(row.getLong("mainbillorg"), erManFile.getLong("org.id"))) {
                result.put("org", String.format(ResManager.loadKDString("工号%s的任职不属于单据的组织。",
                        "TransferEntryImportController_1", "hr-hdm-business"), number));
            } else {
                // Only a row that passes both checks is filled with the file and before-side data.
                // Failed rows keep their imported values.
                TransferEntryImportDataBuilder.getInstance().build(row, erManFile);
            }
            // The repeat check runs for every row, passed or failed. Example: two rows with E01
            // both get completed, but only the second one gets the repeat message.
            if (!seenNumbers.add(number)) {
                result.put("repeat", String.format(ResManager.loadKDString("工号%s在本次导入中重复。",
                        "TransferEntryImportController_2", "hr-hdm-business"), number));
            }
            // One wrapper per row, in input order.
            wrappers.add(wrapper);
        }
        return wrappers;
    }

    /**
     * 工号：personnumber，未转换时取ermanfile的编号
     */
    private String personNumber(JSONObject row) {
        JSONObject erManFile = row.getJSONObject("ermanfile");
        // A present personnumber key wins even when its value is null. Only without that key is
        // the number read from an ermanfile object. With neither, the result is null.
        return row.containsKey("personnumber") || erManFile == null ? row.getString("personnumber") : erManFile.getString("number");
    }
}
