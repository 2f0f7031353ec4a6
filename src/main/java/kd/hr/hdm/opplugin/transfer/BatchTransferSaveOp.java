/*
 * Save operation for a batch transfer bill. It loads extra entry fields and, when the transaction
 * begins, stamps each entry row with fixed initial statuses, copies the header org into it and
 * fills the actual base location. It then resolves each row's direct superiors. Every row gets a
 * temporary id from the person id sequence. buildParamMap turns the rows into query maps, the
 * leader service returns leaders keyed by those ids, and setSuperior writes the leaders' person
 * ids into the row's "arealitysuperior" field. Any failure in the superior lookup is logged and
 * does not stop the save.
 */
package kd.hr.hdm.opplugin.transfer;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hdm.business.domain.parttime.service.IParttimeBillService;
import kd.hr.hdm.common.parttime.enums.PosTypeEnum;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;

import org.apache.commons.lang3.time.StopWatch;

/**
 * @Description 批量异动单保存时自动获取直接上级字段值信息
 **/
public class BatchTransferSaveOp extends HRDataBaseOp {
    private static String TAG_NOT_MAJOR = "0";
    /**
     * Returned by judgePersonTagForSuperior: "1" for a position whose isleader is "1", "2" for
     * other positions and for non-position postings.
     */
    private static String TAG_MAJOR = "1";
    private static String TAG_COMMON = "2";
    private static final Log LOGGER = LogFactory.getLog(BatchTransferSaveOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        // These entry fields must be loaded for the location sync and the superior lookup that run
        // in beginOperationTransaction.
        fieldKeys.add("entryentity.bjob");
        fieldKeys.add("entryentity.aposition");
        fieldKeys.add("entryentity.astdposition");
        fieldKeys.add("entryentity.abaselocation");
        fieldKeys.add("entryentity.arealitybaselocation");
    }


    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        // Only the first data entity is processed; if it is null, nothing is changed.
        DynamicObject batchTransferBill = dataEntities[0];
        if (batchTransferBill == null) {
            return;
        }
        DynamicObjectCollection transferBillCollection = batchTransferBill.getDynamicObjectCollection("entryentity");
        for (DynamicObject transferBill : transferBillCollection) {
            // These fixed values are written on every save and overwrite whatever the rows held
            // before.
            transferBill.set("entryauditstatus", "A");
            transferBill.set("entrybillstatus", "A");
            transferBill.set("aempgroup", 1010L);
            transferBill.set("transferstatus", TransferStatusEnum.TO_TRANSFER.getStatus());
            transferBill.set("transfereffectstatus", "0");
            transferBill.set("amainorg", batchTransferBill.get("org"));
            transferBill.set("originator", "0");
            transferBill.set("transferstage", "0");
            // 实际任职所在其他地点为空时取所在其他地点
            syncArealityBaseLocation(transferBill);
        }
        // The array holds the same row objects, so superiors set later land in the bill's
        // collection.
        DynamicObject[] transferBills = new DynamicObject[transferBillCollection.size()];
        transferBillCollection.toArray(transferBills);

        setSuperiorByInvokeInf(transferBills);
    }

    /**
     * @descripiton 解析数据，通过接口获取上级，放到实际上级
     */
    private void setSuperiorByInvokeInf(DynamicObject[] dataEntities) {
        try {
            StopWatch stopWatch = new StopWatch("setSuperiorByInvokeInf");
            stopWatch.start();
            // One new id per row, used only to match each row with the leaders returned for it.
            long[] personIdArr = ORM.create().genLongIds("hrpi_person", dataEntities.length);
            AtomicInteger i = new AtomicInteger();
            Map<DynamicObject, Long> dynVsIdMap = Maps.newHashMapWithExpectedSize(dataEntities.length);
            // 每条分录分配一个临时人员id，用于关联接口返回的上级
            Arrays.stream(dataEntities).forEach(dataEntity -> dynVsIdMap.put(dataEntity, personIdArr[i.getAndIncrement()]));

            List<Map<String, Object>> infInParamList = buildParamMap(dataEntities, dynVsIdMap);
            // key-临时人员id,value-上级信息list
            Map<Long, List<Map<String, Object>>> idVsLeaderListMap = IParttimeBillService.getInstance().getLeaderByRuleFromHRPI(infInParamList);
            // An empty result leaves every row's existing superiors unchanged.
            if (!CollectionUtils.isEmpty(idVsLeaderListMap)) {
                for (DynamicObject dataEntity : dataEntities) {
                    Long dummyId = dynVsIdMap.get(dataEntity);
                    // Rows with no entry in the result get an empty list, and leaders without a
                    // "person.id" are dropped.
                    List<Map<String, Object>> leaderList = idVsLeaderListMap.getOrDefault(dummyId, Lists.newArrayListWithExpectedSize(0));
                    List<Object> personIdList = leaderList.stream().filter(map -> Objects.nonNull(map.get("person.id")))
                        .map(map -> map.get("person.id")).collect(Collectors.toList());
                    setSuperior(dataEntity, personIdList);
                }
            }
            stopWatch.stop();
            LOGGER.info("setSuperiorByPosition finish ,cost time :{}", stopWatch.getNanoTime());
        } catch (Exception exception) {
            // The exception is swallowed, so the transaction continues without superiors.
            LOGGER.error("获取直接上级失败：", exception);
        }
    }

    /**
     * 保存上级
     */
    private void setSuperior(DynamicObject dyn, List superiorList) {
        // The field is replaced only when at least one leader was found; an empty list keeps the
        // row's current superiors.
        DynamicObjectCollection collection = new DynamicObjectCollection();
        DynamicObjectType dynamicObjectType = dyn.getDynamicObjectCollection("arealitysuperior").getDynamicObjectType();
        for (Object superiorId : superiorList) {
            DynamicObject superiorObject = new DynamicObject(dynamicObjectType);
            superiorObject.set("fbasedataid_id", superiorId);
            collection.add(superiorObject);
        }
        if (collection.size() > 0) {
            dyn.set("arealitysuperior", collection);
        }
    }

    /**
     * Builds one map per row, in row order, with person, tag, apositiontype, org, optional role
     * and querydate.
     */
    public static List<Map<String, Object>> buildParamMap(DynamicObject[] dataEntityArr, Map<DynamicObject, Long> dynVsIdMap) {
        List<Map<String, Object>> paramList = Lists.newArrayListWithExpectedSize(1);
        for (DynamicObject dataEntity : dataEntityArr) {
            Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(16);
            paramMap.put("person", dynVsIdMap.get(dataEntity));
            paramMap.put("tag", judgePersonTagForSuperior(dataEntity));
            String aPositionType = dataEntity.getString("postpattern");
            paramMap.put("apositiontype", aPositionType);
            DynamicObject adminOrgDyn = dataEntity.getDynamicObject("aorg");
            if (Objects.nonNull(adminOrgDyn)) {
                paramMap.put("org", adminOrgDyn.getLong("id"));
            } else {
                LOGGER.info("DirectLeaderHelper.buildParamMap orgid is null");
                // A row without an admin org is sent with org 0.
                paramMap.put("org", 0L);
            }
            // 仅岗位任职时传入岗位的角色
            if (HRStringUtils.equals(aPositionType, PosTypeEnum.POS.getCode())) {
                DynamicObject positionDy = dataEntity.getDynamicObject("aposition");
                if (positionDy != null) {
                    DynamicObject roleDyn = positionDy.getDynamicObject("workrole");
                    if (Objects.nonNull(roleDyn)) {
                        paramMap.put("role", roleDyn.getLong("id"));
                    }
                }
            }
            // The query date is the current time, so leaders are resolved as of the save.
            paramMap.put("querydate", new Date());
            paramList.add(paramMap);
        }
        return paramList;
    }

    /**
     * 获取上级标签
     */
    public static String judgePersonTagForSuperior(DynamicObject dyn) {
        // Example: a position posting with isleader "1" gives "1"; any other isleader gives "2"; a
        // position posting without a position gives ""; a non-position posting gives "2".
        String aPositionType = dyn.getString("postpattern");
        if (HRStringUtils.equals(aPositionType, PosTypeEnum.POS.getCode())) {
            DynamicObject positionDyn = dyn.getDynamicObject("aposition");
            if (Objects.nonNull(positionDyn)) {
                String isLeader = positionDyn.getString("isleader");
                if (HRStringUtils.equals(isLeader, "1")) {
                    return TAG_MAJOR;
                } else {
                    // 非负责人岗位
                    return TAG_COMMON;
                }
            }
            return "";
        } else {
            return TAG_COMMON;
        }
    }

    /**
     * 同步实际任职所在其他地点
     */
    private void syncArealityBaseLocation(DynamicObject transferBill) {
        // 实际任职所在其他地点为空时取所在其他地点
        if (HRObjectUtils.isEmpty(transferBill.getDynamicObject("arealitybaselocation"))) {
            transferBill.set("arealitybaselocation", transferBill.getDynamicObject("abaselocation"));
        }
    }
}
