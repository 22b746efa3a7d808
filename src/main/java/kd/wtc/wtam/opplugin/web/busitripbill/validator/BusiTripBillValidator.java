/*
 * Validates a batch of business trip bills and attaches error messages to the failing ones. A
 * first pass sorts bill ids by apply type and change flag so that attachments can be fetched in
 * bulk. A second pass checks each bill's attendance file, its entries' required fields and
 * attachments, and then runs a whole-bill check that reuses one operator built from the full
 * batch. Bills that fail are recorded by bill number. A final pass runs a period repeat check,
 * grouped by attendance file, on the bills that did not fail and are not flagged "isnottrip".
 */
package kd.wtc.wtam.opplugin.web.busitripbill.validator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.wtc.wtam.business.busitrip.BusiTripBillKDStringHelper;
import kd.wtc.wtam.business.busitrip.BusiTripBillService;
import kd.wtc.wtam.business.busitripmobile.BusiTripBillUtil;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyKDStringHelper;
import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.business.web.applybill.service.BustripBillCheckService;
import kd.wtc.wtbs.business.web.applybill.service.BustripBillPeriodService;
import kd.wtc.wtbs.business.web.applybill.service.BustripEntityCheckService;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.BillApplyTypeEnum;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtbs.common.enums.bill.unify.BillSourceTypeEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.model.bill.va.VaBillVo;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

/**
 * 出差申请单校验器
 */

public class BusiTripBillValidator extends HRCoreBaseBillValidator {

    private static final Log logger = LogFactory.getLog(BusiTripBillValidator.class);

    public static final HRBaseServiceHelper serviceHelper = HRBaseServiceHelper.create("wtam_busitripbill");


    @Override
    public void validate() {
        // The timestamps logged at a1 to a6 mark where each stage of the validation starts and
        // ends.
        logger.info("BusiTripBillValidator.validate.a1=:{}", System.currentTimeMillis());
        // A null or empty batch returns without adding any error.
        if (this.getDataEntities() == null || this.getDataEntities().length < 1) {
            return;
        }
        // Ids are split four ways, by self or other apply type and by change flag, because each
        // group's attachments are stored under a different form id.
        Set<Long> idSet = Sets.newHashSetWithExpectedSize(this.getDataEntities().length);
        Set<Long> changeIdSet = Sets.newHashSetWithExpectedSize(this.getDataEntities().length);
        Set<Long> selfIdSet = Sets.newHashSetWithExpectedSize(this.getDataEntities().length);
        Set<Long> selfChangeIdSet = Sets.newHashSetWithExpectedSize(this.getDataEntities().length);
        // A form id stays empty unless the batch contains a bill of that kind, and getAttachments
        // skips the query for an empty form id. Bills whose apply type is neither SELF nor OTHER
        // land in no set.
        String formId = "";
        String changeFormId = "";
        String selfFormId = "";
        String selfChangeFormId = "";
        // Each matching bill overwrites this value, so after the loop it holds the entity of the
        // last SELF or OTHER bill. That single value feeds applyAttr and every entry check below.
        String attFileF7AuthEntity = "";
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject formEntity = dataEntity.getDataEntity();
            boolean isChange = formEntity.getBoolean("ischange");
            String applyTypeRadio = formEntity.getString("applytyperadio");
            if (BillApplyTypeEnum.SELF.getCode().equals(applyTypeRadio)) {
                attFileF7AuthEntity = "wtam_busitripselfbill";
                if (isChange) {
                    selfChangeFormId = "wtam_busiselfbillchange";
                    selfChangeIdSet.add(formEntity.getLong("id"));
                } else {
                    selfFormId = "wtam_busitripselfbill";
                    selfIdSet.add(formEntity.getLong("id"));
                }
            } else if (BillApplyTypeEnum.OTHER.getCode().equals(applyTypeRadio)) {
                attFileF7AuthEntity = "wtam_busitripbill";
                if (isChange) {
                    changeFormId = "wtam_busibillchange";
                    changeIdSet.add(formEntity.getLong("id"));
                } else {
                    formId = "wtam_busitripbill";
                    idSet.add(formEntity.getLong("id"));
                }
            }
        }
        OperateOption option = this.getOption();

        boolean isImport = false;
        // The import flag is read only when the variable exists, and it is true only when its
        // value equals the string "true".
        if (option.containsVariable("importtag_of_datasource")) {
            isImport = HRStringUtils.equals(Boolean.TRUE.toString(),
                    option.getVariableValue("importtag_of_datasource"));
        }
        String appId = BillCommonService.getInstance().getAppIdFromOp(option);

        // When "list_op" is missing it defaults to "0", which means the bill did not come from the
        // list.
        String listOp = option.getVariableValue("list_op", "0");
        //是否来自单据列表
        boolean isFromList = "1".equals(listOp);
        BillSystemParam billSystemParam = SystemParamQueryUtil.getBillSystemParam();

        // Fetched for all bills before the loop, once per apply type. Keys are bill ids as
        // strings, matching the lookup in checkAttachment.
        Map<String, List<Map<String, Object>>> attachments = getAttachments(isFromList, formId, changeFormId, idSet,
                changeIdSet);
        // Self-apply attachments are merged into the same id-keyed map, so checkAttachment looks
        // in one place whatever the bill's apply type.
        attachments.putAll(getAttachments(isFromList, selfFormId, selfChangeFormId, selfIdSet, selfChangeIdSet));

        // Groups the batch's bills by attendance file id for the repeat check at the end. Bills
        // whose file is discarded are never added.
        Map<Long, List<DynamicObject>> attFileToBustripMap = Maps.newHashMapWithExpectedSize(this.getDataEntities().length);

        UnifyBillApplyAttr applyAttr = new UnifyBillApplyAttr(appId, attFileF7AuthEntity);
        if (isImport) {
            applyAttr.setSourceType(BillSourceTypeEnum.IMPORT);
        }
        logger.info("BusiTripBillValidator.validate.a2=:{}", System.currentTimeMillis());
        // The whole batch builds one check service, and its operator is reused for every per-bill
        // checkAll call below.
        List<DynamicObject> tpBillList =
                Arrays.stream(this.getDataEntities()).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        BustripBillCheckService tpBillCheckService =
                new BustripBillCheckService(ApplyBillCheckEnum.BUSTRIP, UnifyBillEnum.TP, tpBillList, applyAttr);
        WtcAbstractUnityBillOperator tpOperator = tpBillCheckService.getTpOperator();
        logger.info("BusiTripBillValidator.validate.a3=:{}", System.currentTimeMillis());
        // Bills are tracked by bill number. Any bill in this set is skipped in the final repeat
        // check.
        Set<String> errorBillNoSet =  Sets.newHashSetWithExpectedSize(tpBillList.size());
        //一次查询全部，避免单笔查询
        Map<Long, String> discardAttFileBoIdMap = BillCommonService.getInstance().getDiscardAttFileBoId(getDataEntities());
        //是否开启高级校验
        boolean billCheckForOp = BillCommonService.billCheckForOp();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject formEntity = dataEntity.getDataEntity();
            logger.debug("BusiTripBillValidator.validate.formEntity:{}", formEntity);
            DynamicObjectCollection entryEntitys = formEntity.getDynamicObjectCollection("entryentity");
            //默认校验通过
            boolean flag = true;
            long id = formEntity.getLong("id");
            //是否要求必须上传附件
            boolean attachmentRequired = false;
            DynamicObject attFile = formEntity.getDynamicObject("attfile");
            // A non-empty number back from the discard lookup means the bill's attendance file is
            // discarded. The bill then gets a single error, and every other check for it is
            // skipped.
            String attFileNumber = discardAttFileBoIdMap.get(attFile.getLong("id"));
            if (HRStringUtils.isNotEmpty(attFileNumber)) {
                addErrorMessage(dataEntity, BillUnifyKDStringHelper.notEffAttFile(BillTypeEnum.EVECTIONBILL.getBillName(), attFileNumber));
                errorBillNoSet.add(formEntity.getString("billno"));
            } else {
                // Get-or-create, so two bills sharing one attendance file end up in the same list.
                List<DynamicObject> list = attFileToBustripMap.get(attFile.getLong("id"));
                if (list == null) {
                    list = Lists.newArrayListWithExpectedSize(4);
                }
                list.add(formEntity);
                attFileToBustripMap.put(attFile.getLong("id"), list);
                for (DynamicObject entryEntity : entryEntitys) {
                    if (entryEntity.get("busitriptype") == null || entryEntity.get("startdate") == null) {
                        flag = false;
                    }
                    // 1）如果开启了高级校验，检查是否合法
                    // 2）如果是从列表调过来的，数据库已存在的需要校验
                    //          否则，不需要校验
                    if (!(isFromList || billCheckForOp) || id == 0 || BusiTripBillUtil.checkBillAllDisuse(formEntity)) {
                        continue;
                    }
                    BustripEntityCheckService billCommonCheckHelper = new BustripEntityCheckService((Long) attFile.getPkValue(),
                            UnifyBillEnum.TP, ApplyBillCheckEnum.BUSTRIPFORM, entryEntity,
                            attFileF7AuthEntity, appId);


                    // The must-input list is used only when the base-set check succeeds. A failed
                    // base-set check adds no error here.
                    BillResponse billResponse = billCommonCheckHelper.checkBaseSet();
                    if (billResponse.isSuccess()) {
                        List<String> mustInput = billCommonCheckHelper.getMustInput();
                        checkMustInput(dataEntity, mustInput, entryEntity);
                        // Once any entry requires an enclosure, attachmentRequired stays true for
                        // the rest of this bill's entries.
                        if (mustInput != null && mustInput.contains("isneedenclosure") && !attachmentRequired) {
                            attachmentRequired = true;
                        }
                    }

                }
                //从单据列表保存时校验附件
                if (BillCommonService.billAttFileCheckStrict()) {
                    // checkAttachment itself acts only for list saves of bills that already have
                    // an id, so this call does nothing for other bills.
                    checkAttachment(isFromList, id, attachments, attachmentRequired, dataEntity, billSystemParam);
                }
                if (flag) {
                    logger.info("BusiTripBillValidator.validate.starttime:{}", System.currentTimeMillis());
                    // Each bill gets its own service, but it shares tpOperator and applyAttr with
                    // the batch-level service.
                    BustripBillCheckService billCommonCheckerService = new BustripBillCheckService(ApplyBillCheckEnum.BUSTRIP,
                            UnifyBillEnum.TP, formEntity, tpOperator, applyAttr);
                    BillResponse billResponse = billCommonCheckerService.checkAll();
                    logger.info("BusiTripBillValidator.validate.endtime:{}", System.currentTimeMillis());
                    //校验不通过
                    if (!billResponse.isSuccess()) {
                        // Only the first message of a failed response is reported.
                        addErrorMessage(dataEntity, billResponse.getMessage().get(0));
                        errorBillNoSet.add(formEntity.getString("billno"));
                    }
                }
            }
        }
        logger.info("BusiTripBillValidator.validate.a4=:{}", System.currentTimeMillis());
        BustripBillPeriodService bustripBillPeriodService = new BustripBillPeriodService(isImport);
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        Map<Long, List<VaBillVo>> vaMap = Maps.newHashMapWithExpectedSize(this.getDataEntities().length);
        Map<Long, List<DynamicObject>> tpMap = Maps.newHashMapWithExpectedSize(this.getDataEntities().length);
        // vaMap and tpMap start empty and are passed to both this call and checkAllOfRepeat, so
        // whatever this call puts in them is what the later call sees. The result is keyed by
        // attendance file id.
        Map<Long, List<Tuple<DutyShift, Shift>>> shiftInfo = bustripBillPeriodService.checkTpBillRepeat(dataEntities, vaMap, tpMap);
        logger.info("BusiTripBillValidator.validate.a5=:{}", System.currentTimeMillis());

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject billDy = dataEntity.getDataEntity();
            //排除不外出，数据异常情况
            if (billDy.getBoolean("isnottrip") || errorBillNoSet.contains(billDy.getString("billno"))) {
                continue;
            }
            //得到排班数据
            long attFileBoId = billDy.getLong("attfile.id");
            List<Tuple<DutyShift, Shift>> tuples = shiftInfo.get(attFileBoId);
            // With no shift data for the attendance file, the bill is not checked for repeats.
            if (tuples == null || tuples.isEmpty()) {
                continue;
            }
            List<String> errorList = bustripBillPeriodService.checkAllOfRepeat(billDy,
                    tuples, attFileBoId, vaMap, tpMap, attFileToBustripMap);
            if (errorList != null && !errorList.isEmpty()) {
                // Each repeat error is added as a separate message on the bill.
                for (String errorMsg : errorList) {
                    addErrorMessage(dataEntity, errorMsg);
                }
            }
        }
        logger.info("BusiTripBillValidator.validate.a6=:{}", System.currentTimeMillis());
    }

    /**
     * 校验附件设置
     */

    private void checkAttachment(boolean isFromList, long id, Map<String, List<Map<String, Object>>> attachments, boolean attachmentRequired, ExtendedDataEntity dataEntity, BillSystemParam billSystemParam) {
        // Runs only for list saves of saved bills. The lookup key is the id as a string, and the
        // list passed on may be null when the bill has no attachments.
        if (isFromList && id != 0) {
            List<Map<String, Object>> list = attachments.get(String.valueOf(id));
            List<String> errorList = BusiTripBillService.getInstance().attachmeCheck(attachmentRequired, list, billSystemParam);
            if (!errorList.isEmpty()) {
                for (String error : errorList) {
                    addErrorMessage(dataEntity, error);
                }
            }
        }
    }

    /**
     * 获取附件信息
     */
    private Map<String, List<Map<String, Object>>> getAttachments(boolean isFromList, String formId, String
            changeFormId,
                                                                  Set<Long> idSet, Set<Long> changeIdSet) {
        // Returns an empty map when the call is not from the list, so no attachment query runs
        // outside list saves.
        Map<String, List<Map<String, Object>>> attachments = new HashMap<>(16);
        if (isFromList) {
            if (HRStringUtils.isNotEmpty(formId)) {
                attachments = AttachmentServiceHelper.getAttachments(formId, idSet.toArray(),
                        "attachmentpanel", false);
            }
            // Guards against a null return from the first query so that putAll below has a map to
            // write into.
            attachments = attachments == null ? new HashMap<>(0) : attachments;
            if (HRStringUtils.isNotEmpty(changeFormId)) {
                Map<String, List<Map<String, Object>>> changeAttachments = AttachmentServiceHelper.getAttachments(changeFormId, changeIdSet.toArray(),
                        "attachmentpanel", false);
                if (changeAttachments != null) {
                    // Change-bill attachments are merged in by id string next to the normal bill's
                    // attachments.
                    attachments.putAll(changeAttachments);
                }
            }
        }
        return attachments;
    }

    /**
     * Each required key in mustInput is matched to one entry field, and a missing value adds an
     * error that names the trip type. The name is empty when the entry has no type.
     */
    private void checkMustInput(ExtendedDataEntity dataEntity, List<String> mustInput, DynamicObject entryEntity) {
        DynamicObject typeDy = entryEntity.getDynamicObject("busitriptype");
        String typeName = HRObjectUtils.isEmpty(typeDy) ? "" : typeDy.getString("name");
        // A null mustInput adds no error. That happens when the check service returns no list.
        if (mustInput != null && mustInput.contains("isreasonrequired") && HRStringUtils.isEmpty(entryEntity.getString("tripresontex"))) {
            addErrorMessage(dataEntity, BusiTripBillKDStringHelper.reason(typeName));
        }
        if (mustInput != null && mustInput.contains("isvehicle") && entryEntity.get("traveltool") == null) {
            addErrorMessage(dataEntity, BusiTripBillKDStringHelper.tool(typeName));
        }
        // From and to are checked separately, so one entry can add two place errors.
        if (mustInput != null && mustInput.contains("isplace")) {
            DynamicObject from = entryEntity.getDynamicObject("from");
            DynamicObject to = entryEntity.getDynamicObject("to");
            if (HRObjectUtils.isEmpty(from)) {
                addErrorMessage(dataEntity, BusiTripBillKDStringHelper.from(typeName));
            }
            if (HRObjectUtils.isEmpty(to)) {
                addErrorMessage(dataEntity, BusiTripBillKDStringHelper.to(typeName));
            }
        }
    }

}
