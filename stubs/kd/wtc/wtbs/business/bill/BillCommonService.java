// Stand-in of the time-attendance base services: bill settings and shared bill lookups.
package kd.wtc.wtbs.business.bill;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;

public class BillCommonService {
	private static final BillCommonService INSTANCE = new BillCommonService();

	public static BillCommonService getInstance() {
		return INSTANCE;
	}

	public static boolean billCheckIsStrict() {
		return setting("billCheckIsStrict");
	}

	public static boolean billCheckForOp() {
		return setting("billCheckForOp");
	}

	public static boolean billAttFileCheckStrict() {
		return setting("billAttFileCheckStrict");
	}

	private static boolean setting(String name) {
		return Boolean.parseBoolean(System.getProperty(name, "true"));
	}

	public String getAppIdFromOp(OperateOption option) {
		return option.getVariableValue("appid");
	}

	/** The number of each discarded attendance file of the bills, by the file's id. */
	public Map<Long, String> getDiscardAttFileBoId(ExtendedDataEntity[] dataEntities) {
		Map<Long, String> numbers = new HashMap<>();
		for (ExtendedDataEntity dataEntity : dataEntities) {
			DynamicObject attFile = dataEntity.getDataEntity().getDynamicObject("attfile");
			if (attFile.getBoolean("isdiscard")) {
				numbers.put(attFile.getLong("id"), attFile.getString("number"));
			}
		}
		return numbers;
	}
}
