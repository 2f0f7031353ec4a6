/*
 * Filters part-time application rows before the batch importer saves them. setContext reaches the
 * import form through reflection, hides two radio fields, and then defers to the base plugin. save
 * does two bulk lookups: change items by number or name, and primary files by employee number. It
 * then passes each row to validateImportBillData. That method rewrites references to ids, checks
 * the field the position mode requires, and checks for duplicates against a list held in an app
 * cache keyed by the request's trace id. Rejected rows are logged, marked failed and removed
 * before super.save.
 */
package kd.hr.hdm.opplugin.parttime;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.ReflectionUtils;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hdm.business.common.batch.JsonObjectUtil;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.business.personnelchange.servicehelper.PersonnelChangeServiceHelper;

/******************************************************
 * @Description : 兼职申请单批量导入插件
 *
 *******************************************************/
public class PartPersonInfoImportOp extends BatchImportPlugin{

	private static final Log LOGGER = LogFactory.getLog(PartPersonInfoImportOp.class);

	// 导入方案唯一标识
	public static final String APP_KEY = "hdm_parttimeapplybill_import";
	// 检测重复键
	public static final String  REPEAT_KEY = "KEY_PartPersonInfoImportOp_NUMBER_";

	@Override
	public BatchImportPlugin setContext(RequestContext rc, ImportContext iContext, List<String> srcfldcaptionlist){
		try {
			// If the view field is missing or unreadable, the error is only logged and the base
			// setContext still runs, so the import proceeds with the radio fields left visible.
			Field viewField = iContext.getClass().getDeclaredField("view");
			ReflectionUtils.makeAccessible(viewField);
			// 通过反射取得导入界面，隐藏两个单选字段
			try {
				FormView formView = (FormView)viewField.get(iContext);
				formView.setVisible(Boolean.FALSE, new String[] {"radiofield1", "radiofield2"});
			}catch (IllegalAccessException e){
				LOGGER.error("PartPersonInfoImportOp IllegalAccessException error", e);
			}
		}catch (NoSuchFieldException e){
			LOGGER.error("PartPersonInfoImportOp NoSuchFieldException error", e);
		}
		return super.setContext(rc,iContext,srcfldcaptionlist);
	}

	@Override
	protected ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger) {
		// The first row decides the match mode for the whole batch: if its affaction object holds
		// a number key, every row's change item is read by number, otherwise by name.
		JSONObject affactionData = (JSONObject) rowdatas.get(0).getData().get("affaction");
		// 判断变动项按编号还是按名称导入
		String type = affactionData.containsKey("number") ? "number" : "name";
		// 收集所有的变动项编号/名称
		Set<String> affactions = rowdatas.stream().map(importBillData -> importBillData.getData().getJSONObject("affaction").getString(type)).collect(Collectors.toSet());
		// 根据变动项编号/名称，查询新的变动项
		Map<String, DynamicObject> newAffactionMap = PersonnelChangeServiceHelper.getNewAffactionMap(type, affactions, "hdm_parttime_hpfs_new");
		// 拿到所有员工编号
		Set<String> numbers = rowdatas.stream().map(importBillData -> importBillData.getData().getJSONObject("partperson").getString("number")).collect(Collectors.toSet());
		DynamicObject[] dynamicObjects = IHSPMService.getInstance().listPrimaryErManFilesByEmpNumber(new ArrayList<>(numbers));
		// Keys the primary files by number so each row can find its file directly in
		// validateImportBillData.
		Map<String, DynamicObject> ermanFileMap = Arrays.stream(dynamicObjects).collect(Collectors.toMap(dy -> dy.getString("number"), Function.identity()));
		// 若校验导入的数据有效性，若无效进行移除
		Iterator<ImportBillData> iterator = rowdatas.iterator();
		// Looping with an explicit iterator allows rows to be removed in place; rows are checked
		// in order, so of two duplicate rows the earlier is kept and the later fails.
		while (iterator.hasNext()) {
			ImportBillData importBillData = iterator.next();
			boolean needRemoved = validateImportBillData(importBillData, ermanFileMap, logger, newAffactionMap);
			if (needRemoved) {
				iterator.remove();
			}
		}
		// Only rows that passed every check reach the base save.
		return super.save(rowdatas, logger);
	}

	/**
	 * 校验导入数据的有效性
	 * @param importBillData 导入的数据
	 * @param ermanFileMap 编号-任职记录的map
	 * @param logger 导入日志
	 * @param newAffactionMap 编号/名称-新的变动项的map
	 * @return true 数据无效，移除；false 数据有效
	 */
	private boolean validateImportBillData(ImportBillData importBillData, Map<String, DynamicObject> ermanFileMap, ImportLogger logger,Map<String, DynamicObject> newAffactionMap){
		String errorMsg = null;
		JSONObject data = importBillData.getData();
		JSONObject erManFileJson = data.getJSONObject("partperson");
		String number = erManFileJson.getString("number");
		// When the employee number matches a primary file, partperson is switched to import by id
		// using that file's id; unmatched numbers are left unchanged.
		if (ermanFileMap != null && ermanFileMap.containsKey(number)) {
			DynamicObject ermanFile = ermanFileMap.get(number);
			erManFileJson.put("importprop", "id");
			erManFileJson.put("id", ermanFile.getLong("id"));
			erManFileJson.put("number", number);
		}
		// 校验数据重复
		StringBuilder repeatBuilder = new StringBuilder();
		String positionType = data.getString("apositiontype");
		// The key joins the employee number, admin org number and position type without
		// separators, then the mode's position number; for example E1, ORG1, 0 and STD1 give
		// E1ORG10STD1.
		repeatBuilder.append(number).append(data.getJSONObject("aadminorg").getString("number")).append(positionType);
		// 根据不同的任职模式校验不同类型的必填字段和数据重复
		switch (positionType == null ? "" : positionType) {
			case "0":
				// 校验必填字段
				Object aStdPosition = data.get("astdposition");
				if(aStdPosition == null){
					errorMsg = ResManager.loadKDString("兼职任岗模式为“标准岗位”时，必须填写“标准岗位”。", "PartPersonInfoImportOp_0", "hr-hdm-opplugin", new Object[0]);
					break;
				}
				// 设置repeatKey
				repeatBuilder.append(data.getJSONObject("astdposition").getString("number"));
				break;
			case "1":
				Object aPosition = data.get("aposition");
				if(aPosition == null){
					errorMsg = ResManager.loadKDString("兼职任岗模式为“岗位”时，必须填写“岗位”。", "PartPersonInfoImportOp_1", "hr-hdm-opplugin", new Object[0]);
					break;
				}
				repeatBuilder.append(data.getJSONObject("aposition").getString("number"));
				break;
			case "2":
				Object job = data.get("bjob");
				if(job == null){
					errorMsg = ResManager.loadKDString("兼职任岗模式为“职位”，必须填写“兼职职位”。", "PartPersonInfoImportOp_2", "hr-hdm-opplugin", new Object[0]);
					break;
				}
				repeatBuilder.append(data.getJSONObject("bjob").getString("number"));
				break;
			default:
				if (positionType == null) {
					errorMsg = ResManager.loadKDString("必须填写“兼职任岗模式”。", "PartPersonInfoImportOp_4", "hr-hdm-opplugin", new Object[0]);
				}
				break;
		}
		// 若导入的变动项有问题，移除
		boolean isCorrectAffaction = isCorrectAffaction(importBillData, logger, newAffactionMap);
		if(!isCorrectAffaction){
			return true;
		}
		// 若校验出有错误，移除
		if(errorMsg != null){
			addErrorMsg(importBillData, logger, errorMsg);
			return true;
		}
		// 校验数据重复
		return validateRepeat(importBillData, repeatBuilder.toString(), logger);
	}

	/**
	 * 校验变动项是否有效——是否存在
	 *
	 * @param importBillData 导入的数据
	 * @param logger         导入日志
	 * @return true 有效；false 无效
	 */
	private boolean isCorrectAffaction(ImportBillData importBillData, ImportLogger logger, Map<String, DynamicObject> newAffactionMap) {
		JSONObject data = importBillData.getData();
		// 获取关联的导入模板中变动项是否设置为编号
		JSONObject affaction = data.getJSONObject("affaction");
		String type = affaction.containsKey("number") ? "number" : "name";
		// 获得excel中的变动项编号/名称
		String affactionValue = data.getJSONObject("affaction").getString(type);
		// 存在时将变动项替换为新变动项的id
		if (!newAffactionMap.isEmpty() && newAffactionMap.containsKey(affactionValue)) {
			data.put("affaction", JsonObjectUtil.genJSONObject.apply(newAffactionMap.get(affactionValue).getLong("id")));
			return true;
		} else {
			addErrorMsg(importBillData, logger, ResManager.loadKDString("变动操作填写有误，请修改。", "EntryImportDataBuilder_9", "hr-hdm-business", new Object[]{}));
			return false;
		}
	}

	/**
	 * 校验是否有重复数据
	 * @param importBillData 导入的数据
	 * @param repeatKey 校验是否重复的key
	 * @param logger 导入日志
	 * @return true 有重复数据，移除；false 无重复数据
	 */
	private boolean validateRepeat(ImportBillData importBillData, String repeatKey, ImportLogger logger){
		String key = REPEAT_KEY + RequestContext.get().getTraceId();
		IHRAppCache cache = HRAppCache.get(APP_KEY);
		// A missing or empty cached list is treated as no keys seen yet.
		List<String> dataList = cache.get(key, List.class);
		if (CollectionUtils.isEmpty(dataList)) {
			dataList = new ArrayList<>();
		}
		if(dataList.contains(repeatKey)){
			addErrorMsg(importBillData, logger, ResManager.loadKDString("在当前导入模板中存在重复的兼职申请，请修改。", "PartPersonInfoImportOp_3", "hr-hdm-opplugin", new Object[0]));
			return true;
		}
		// The key is added and the list written back after each accepted row, so later rows in the
		// same trace see it.
		dataList.add(repeatKey);
		// 存到缓存中
		cache.put(key, dataList);
		return false;
	}

	/**
	 * 添加错误信息
	 * @param importBillData 导入的数据
	 * @param logger 导入日志
	 * @param errorMsg 错误信息
	 */
	private void addErrorMsg(ImportBillData importBillData, ImportLogger logger, String errorMsg){
		// The message is attached to the row's start index, and fail is called once per rejected
		// row.
		int dataIndex = importBillData.getStartIndex();
		logger.log(dataIndex, errorMsg);
		logger.fail();
	}
}
