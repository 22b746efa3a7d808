/*
 * Checks a trip bill's attachments through one shared instance from getInstance. attachmeCheck
 * returns a new list: one message when attachments are required and the given list is null or
 * empty, and an empty list otherwise.
 */
package kd.wtc.wtam.business.busitrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;

/**
 * description:出差申请单服务
 */
public class BusiTripBillService {
	private static final BusiTripBillService INSTANCE = new BusiTripBillService();

	public static BusiTripBillService getInstance() {
		return INSTANCE;
	}

	/**
	 * 校验附件：要求附件而单据没有附件时提示
	 */
	public List<String> attachmeCheck(boolean attachmentRequired, List<Map<String, Object>> attachments,
			BillSystemParam billSystemParam) {
		List<String> errors = new ArrayList<>();
		if (attachmentRequired && (attachments == null || attachments.isEmpty())) {
			errors.add(ResManager.loadKDString("出差类型要求上传附件，请上传附件。", "BusiTripBillService_0",
					"wtc-wtam-business", new Object[0]));
		}
		return errors;
	}
}
