/*
 * Prepares and fills business-trip application bills before they are saved. Validators are
 * registered first, and onPreparePropertys adds the entry and header fields to the loaded set.
 * beforeExecuteOperationTransaction handles each bill in a fixed order: it stamps the applicant on
 * submit, sets the earliest start and latest end, sums the durations, copies the entry trip types
 * into the busitriptypes multi-value field, and then reformats the time strings.
 * beginOperationTransaction loads the stored rows of the same ids from wtam_busitripselfbill,
 * empties their busitriptypes collections and writes them back.
 */
package kd.wtc.wtam.opplugin.web.busitripbill;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.wtc.wtam.common.model.TripDateModel;
import kd.wtc.wtam.opplugin.web.busitripbill.validator.BusTripBillSingleStyleValidator;
import kd.wtc.wtam.opplugin.web.busitripbill.validator.BusiTripBillValidator;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;

/**
 * description:出差申请单操作
 */
public class BusiTripBillOp extends HRCoreBaseBillOp {
	private static final Log LOG = LogFactory.getLog(BusiTripBillOp.class);

	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		// The bill validator is added only when the strict bill check is on; the single-style
		// entry limit is enforced always.
		if (BillCommonService.billCheckIsStrict()) {
			args.addValidator(new BusiTripBillValidator());
		}
		args.addValidator(new BusTripBillSingleStyleValidator());
	}

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs args) {
		// Each key makes the data entities handed to the later events carry that entry or header
		// field.
		args.getFieldKeys().add("entryentity.startdate");
		args.getFieldKeys().add("entryentity.startmethod");
		args.getFieldKeys().add("entryentity.enddate");
		args.getFieldKeys().add("entryentity.endmethod");
		args.getFieldKeys().add("entryentity.unit");
		args.getFieldKeys().add("entryentity.owndate");
		args.getFieldKeys().add("entryentity.triptime");
		args.getFieldKeys().add("entryentity.efftctime");
		args.getFieldKeys().add("entryentity.entryparentid");
		args.getFieldKeys().add("entryentity.strapplytime");
		args.getFieldKeys().add("entryentity.tripresontex");
		args.getFieldKeys().add("entryentity.traveltool");
		args.getFieldKeys().add("entryentity.from");
		args.getFieldKeys().add("entryentity.to");
		args.getFieldKeys().add("parent");
		args.getFieldKeys().add("applyperson");
		args.getFieldKeys().add("applydate");
		args.getFieldKeys().add("attfile");
		args.getFieldKeys().add("sdate");
		args.getFieldKeys().add("edate");
		args.getFieldKeys().add("sumunit");
		args.getFieldKeys().add("sumtriptime");
		args.getFieldKeys().add("busitriptypes");
		args.getFieldKeys().add("ischange");
		args.getFieldKeys().add("isnottrip");
		args.getFieldKeys().add("billstyle");
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
		super.beginOperationTransaction(evt);
		// 清空数据库中已有单据的多值字段出差类型
		DynamicObject[] dys = evt.getDataEntities();
		// With no bills there are no ids, so the database query and update are skipped.
		if (dys == null || dys.length <= 0) {
			return;
		}
		List<Long> idDys = new ArrayList<>(dys.length);
		for (DynamicObject dy : dys) {
			idDys.add(dy.getLong("id"));
		}
		HRBaseServiceHelper serviceHelper = HRBaseServiceHelper.create("wtam_busitripselfbill");
		// Ids with no stored row yield nothing, so only bills already in the database are cleared.
		DynamicObject[] dbDys = serviceHelper.loadDynamicObjectArray(new QFilter("id", "in", idDys).toArray());
		if (dbDys == null || dbDys.length <1) {
			return;
		}
		List<DynamicObject> cleanDys = new ArrayList<>();
		for (DynamicObject oldDy : dbDys) {
			// Objects whose type lacks the busitriptypes property are neither cleared nor written
			// back.
			if (oldDy != null && oldDy.containsProperty("busitriptypes")) {
				oldDy.getDynamicObjectCollection("busitriptypes").clear();
				cleanDys.add(oldDy);
			}
		}
		if (!cleanDys.isEmpty()) {
			// One update call saves every cleared object together.
			serviceHelper.update(cleanDys.toArray(new DynamicObject[cleanDys.size()]));
		}
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
		DynamicObject[] dataEntities = args.getDataEntities();
		String operationKey = args.getOperationKey();
		// The current user is read once and shared by every bill in the batch.
		long userId = RequestContext.get().getCurrUserId();
		for (DynamicObject dataEntity : dataEntities) {
			// 出差申请提交时，设置申请人为当前用户，申请日期为当前日期时间
			if (HRStringUtils.equals("submiteffect", operationKey) || HRStringUtils.equals("submit", operationKey)) {
				dataEntity.set("applydate", new Date());
				dataEntity.set("applyperson", userId);
			}
			// Each of these steps works only on the entry rows of this one bill.
			setMinStartAndMaxEnd(dataEntity);
			setSumTripTimes(dataEntity);
			setMultipleData(dataEntity);
			// 格式化时间
			setStartAndEndToFormat(dataEntity);
		}
	}

	private void setStartAndEndToFormat(DynamicObject dataEntity) {
		DynamicObjectCollection entrys =
				dataEntity.getDynamicObjectCollection("entryentity");
		if (null == entrys) {
			return;
		}
		for (DynamicObject entry : entrys) {
			String startMethod = entry.getString("startmethod");
			String endMethod = entry.getString("endmethod");
			// Only rows whose start and end method are both "3" are rewritten; other rows keep
			// their strings as they are.
			if ("3".equals(startMethod) && "3".equals(endMethod)) {
				String startDateStr = entry.getString("startdatestr");
				String endDateStr = entry.getString("enddatestr");

				// The text is parsed with the user's date-time pattern in the system time zone,
				// then written out as "yyyy-MM-dd HH:mm".
				SimpleDateFormat userDateTimeFormat = WTCInteDateUtil.getUserDateTimeFormat();
				userDateTimeFormat.setTimeZone(WTCInteDateUtil.getSysTimeZone().getTimeZone());
				try {
					Date startDate = userDateTimeFormat.parse(startDateStr);
					startDateStr = WTCDateUtils.date2Str(startDate, "yyyy-MM-dd HH:mm");
					Date endDate = userDateTimeFormat.parse(endDateStr);
					endDateStr = WTCDateUtils.date2Str(endDate, "yyyy-MM-dd HH:mm");
				} catch (ParseException e) {
					LOG.warn("BusiTripBillOp.setStartAndEndToFormat.startDate:{}", startDateStr);
				}
				entry.set("startdatestr", startDateStr);
				entry.set("enddatestr", endDateStr);
			}
		}
	}

	/**
	 * 将明细中的出差类型，赋值给多选基础资料
	 *
	 * @param dataEntity
	 */
	private void setMultipleData(DynamicObject dataEntity) {
		DynamicObjectCollection entrys =
				dataEntity.getDynamicObjectCollection("entryentity");
		// 获取类型属性
		DataEntityPropertyCollection propertyCollection = dataEntity.getDataEntityType().getProperties();
		// The property's item type is needed to build new rows for the multi-value field.
		MulBasedataProp mulBasedataProp =
				(MulBasedataProp)propertyCollection.get("busitriptypes");
		DynamicObjectType mulType = mulBasedataProp.getDynamicCollectionItemPropertyType();
		DynamicObjectCollection types =
				dataEntity.getDynamicObjectCollection("busitriptypes");
		// The field is rebuilt from scratch, so it ends with exactly one item per entry row and
		// keeps duplicates. For example, entries typed X, X, Y give three items.
		types.clear();
		for (int i = 0; i < entrys.size(); i++) { // 将申请明细字段的出差类型塞到出差申请字段的多选基础资料
			DynamicObject typeItem = new DynamicObject(mulType);
			DynamicObject entry = entrys.get(i);
			DynamicObject type = entry.getDynamicObject("busitriptype");
			typeItem.set("fbasedataid_id", type.getPkValue());
			types.add(typeItem);
		}
		dataEntity.set("busitriptypes", types);
	}

	private void setSumTripTimes(DynamicObject dataEntity) {
		DynamicObjectCollection entrys =
				dataEntity.getDynamicObjectCollection("entryentity");
		// The unit starts as "B" and becomes "A" as soon as any row has unit "A".
		String sumUnit = "B";
		// 汇总时长
		BigDecimal sumValHour = BigDecimal.ZERO;
		BigDecimal sumValDay = BigDecimal.ZERO;
		for (DynamicObject dy : entrys) {
			// "A" rows add efftctime to the hour sum and triptime to the day sum, and other rows
			// do the reverse. For rows A(triptime 2, efftctime 16) and B(triptime 8, efftctime 1),
			// day = 3 and hour = 24, so sumtriptime is 3.
			if (HRStringUtils.equals(dy.getString("unit"), "A")) {
				sumUnit = "A";
				sumValHour = sumValHour.add(dy.getBigDecimal("efftctime"));
				sumValDay = sumValDay.add(dy.getBigDecimal("triptime"));
			} else {
				sumValHour = sumValHour.add(dy.getBigDecimal("triptime"));
				sumValDay = sumValDay.add(dy.getBigDecimal("efftctime"));
			}
		}
		dataEntity.set("sumunit", sumUnit);
		// 汇总时长
		if (HRStringUtils.equals(sumUnit, "A")) {
			dataEntity.set("sumtriptime", sumValDay);
		} else {
			dataEntity.set("sumtriptime", sumValHour);
		}
	}

	/**
	 * 赋值最小开始日期和最大结束日期
	 *
	 * @param dataEntity
	 */
	private void setMinStartAndMaxEnd(DynamicObject dataEntity) {
		TripDateModel tripDateModel = new TripDateModel();
		setEntrys(dataEntity, tripDateModel);
		// These are the widest range over all entries; with no entries they are whatever a fresh
		// TripDateModel holds.
		dataEntity.set("sdate", tripDateModel.getStartDate());
		dataEntity.set("edate", tripDateModel.getEndDate());

	}

	/*
	 * 设置明细数据
	 */
	private void setEntrys(DynamicObject dataEntity, TripDateModel tripDateModel) {
		DynamicObjectCollection entrys =
				dataEntity.getDynamicObjectCollection("entryentity");
		entrys.forEach(entry -> {
			Date startDate = entry.getDate("startdate");
			Date endDate = entry.getDate("enddate");
			setTripDateModel(tripDateModel, startDate, endDate);
		});

	}

	/*
	 * 设置最小日期和最大日期
	 */
	private void setTripDateModel(TripDateModel tripDateModel, Date startDate, Date endDate) {
		Date minStartDate = tripDateModel.getStartDate();
		Date maxEndDate = tripDateModel.getEndDate();
		// The first entry sets both ends. Later entries only widen the range, so entries 3→5 and
		// 1→4 give 1→5.
		if (minStartDate == null || maxEndDate == null) {
			tripDateModel.setStartDate(startDate);
			tripDateModel.setStartTime(getTimeToInt(startDate));
			tripDateModel.setEndDate(endDate);
			tripDateModel.setEndTime(getTimeToInt(endDate));
		} else {
			// A start equal to the current minimum leaves the model unchanged, because before is
			// strict.
			if (startDate.before(minStartDate)) {
				tripDateModel.setStartDate(startDate);
				tripDateModel.setStartTime(getTimeToInt(startDate));
			}
			if (endDate.after(maxEndDate)) {
				tripDateModel.setEndDate(endDate);
				tripDateModel.setEndTime(getTimeToInt(endDate));
			}
		}
	}

	/**
	 * Returns seconds since midnight in the JVM default time zone, with seconds dropped. For
	 * example, 09:30 gives 9·3600 + 30·60 = 34200.
	 */
	private int getTimeToInt(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		return hour * 60 * 60 + minute * 60;
	}

	/**
	 * 校验是否需要走直接提交
	 *
	 * @return
	 */
	private boolean checkIsSubmitDirectly() {
		// True when the operation option carries the variable param_is_submit_directly, whatever
		// its value.
		return this.getOption().containsVariable("param_is_submit_directly");
	}

}
