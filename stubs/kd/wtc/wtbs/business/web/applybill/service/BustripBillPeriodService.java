// Stand-in of the time-attendance base services: the check of trip periods against other bills.
// It holds no leave bills, and a standard shift stands in for the scheduling engine.
package kd.wtc.wtbs.business.web.applybill.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.bill.va.VaBillVo;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;

public class BustripBillPeriodService {
	private final boolean isImport;

	public BustripBillPeriodService(boolean isImport) {
		this.isImport = isImport;
	}

	/** Fills tpMap with the stored trip bills of each bill's attendance file, and gives each file its shift. */
	public Map<Long, List<Tuple<DutyShift, Shift>>> checkTpBillRepeat(ExtendedDataEntity[] bills,
			Map<Long, List<VaBillVo>> vaMap, Map<Long, List<DynamicObject>> tpMap) {
		HRBaseServiceHelper stored = HRBaseServiceHelper.create("wtam_busitripbill");
		Map<Long, List<Tuple<DutyShift, Shift>>> shifts = new HashMap<>();
		for (ExtendedDataEntity bill : bills) {
			long attFileBoId = bill.getDataEntity().getLong("attfile.id");
			tpMap.put(attFileBoId, Arrays.asList(stored.loadDynamicObjectArray(new QFilter("attfile.id", "=", attFileBoId).toArray())));
			shifts.put(attFileBoId, List.of(new Tuple<>(new DutyShift(), new Shift())));
		}
		return shifts;
	}

	/** One message for each other bill of the file whose trip overlaps this bill's. */
	public List<String> checkAllOfRepeat(DynamicObject bill, List<Tuple<DutyShift, Shift>> shifts, long attFileBoId,
			Map<Long, List<VaBillVo>> vaMap, Map<Long, List<DynamicObject>> tpMap,
			Map<Long, List<DynamicObject>> attFileToBustripMap) {
		List<DynamicObject> others = new ArrayList<>(attFileToBustripMap.getOrDefault(attFileBoId, List.of()));
		Set<Long> batchIds = others.stream().map(other -> other.getLong("id")).collect(Collectors.toSet());
		others.remove(bill);
		tpMap.getOrDefault(attFileBoId, List.of()).stream().filter(other -> !batchIds.contains(other.getLong("id")))
				.forEach(others::add);
		List<String> errors = new ArrayList<>();
		for (DynamicObject other : others) {
			if (overlaps(bill, other)) {
				errors.add(String.format("出差时间与单据%s重叠。", other.getString("billno")));
			}
		}
		return errors;
	}

	private static boolean overlaps(DynamicObject bill, DynamicObject other) {
		for (DynamicObject entry : bill.getDynamicObjectCollection("entryentity")) {
			for (DynamicObject otherEntry : other.getDynamicObjectCollection("entryentity")) {
				if (entry.getDate("startdate").before(otherEntry.getDate("enddate"))
						&& otherEntry.getDate("startdate").before(entry.getDate("enddate"))) {
					return true;
				}
			}
		}
		return false;
	}
}
