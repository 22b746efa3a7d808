// Stand-in of the time-attendance base services: who applies a batch of bills, and from where.
package kd.wtc.wtbs.common.model.bill.unifybill;

import kd.wtc.wtbs.common.enums.bill.unify.BillSourceTypeEnum;

public class UnifyBillApplyAttr {
	private final String appId;
	private final String authEntity;
	private BillSourceTypeEnum sourceType;

	public UnifyBillApplyAttr(String appId, String authEntity) {
		this.appId = appId;
		this.authEntity = authEntity;
	}

	public void setSourceType(BillSourceTypeEnum sourceType) {
		this.sourceType = sourceType;
	}
}
