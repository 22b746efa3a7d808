// Stand-in of the time-attendance base services: the checks of one trip entry against its trip type.
package kd.wtc.wtbs.business.web.applybill.service;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.model.BillResponse;

public class BustripEntityCheckService {
	private final DynamicObject entry;

	public BustripEntityCheckService(Long attFileBoId, UnifyBillEnum billEnum, ApplyBillCheckEnum checkEnum,
			DynamicObject entry, String authEntity, String appId) {
		this.entry = entry;
	}

	public BillResponse checkBaseSet() {
		return entry.get("busitriptype") != null ? BillResponse.success() : BillResponse.fail(List.of("出差类型未设置。"));
	}

	/** The fields that the entry's trip type requires. */
	public List<String> getMustInput() {
		DynamicObject type = entry.getDynamicObject("busitriptype");
		return Stream.of("isreasonrequired", "isvehicle", "isplace", "isneedenclosure").filter(type::getBoolean)
				.collect(Collectors.toList());
	}
}
