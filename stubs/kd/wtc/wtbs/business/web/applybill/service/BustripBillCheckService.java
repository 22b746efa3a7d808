// Stand-in of the time-attendance base services: the whole-bill check of trip bills.
package kd.wtc.wtbs.business.web.applybill.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;

public class BustripBillCheckService {
	private final DynamicObject bill;
	private final WtcAbstractUnityBillOperator tpOperator;

	public BustripBillCheckService(ApplyBillCheckEnum checkEnum, UnifyBillEnum billEnum, List<DynamicObject> bills,
			UnifyBillApplyAttr applyAttr) {
		this(checkEnum, billEnum, null, new WtcAbstractUnityBillOperator(bills), applyAttr);
	}

	public BustripBillCheckService(ApplyBillCheckEnum checkEnum, UnifyBillEnum billEnum, DynamicObject bill,
			WtcAbstractUnityBillOperator tpOperator, UnifyBillApplyAttr applyAttr) {
		this.bill = bill;
		this.tpOperator = tpOperator;
	}

	public WtcAbstractUnityBillOperator getTpOperator() {
		return tpOperator;
	}

	/** Fails with one message for each entry that ends before it starts. */
	public BillResponse checkAll() {
		List<String> messages = new ArrayList<>();
		DynamicObjectCollection entries = bill.getDynamicObjectCollection("entryentity");
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).getDate("enddate").before(entries.get(i).getDate("startdate"))) {
				messages.add(String.format("第%d行：结束时间早于开始时间。", i + 1));
			}
		}
		return messages.isEmpty() ? BillResponse.success() : BillResponse.fail(messages);
	}
}
