/*
 * Checks each bill in the batch after the base validation has run. When BillStyleService reports
 * the single-style mode as on for a bill, an entry collection with more than one row adds an error
 * to that bill.
 */
package kd.wtc.wtam.opplugin.web.busitripbill.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.wtc.wtbs.business.bill.BillStyleService;

/**
 * description:出差申请校验器，单人单类型时校验分录数量
 *
 */
public class BusTripBillSingleStyleValidator extends HRCoreBaseBillValidator {

	@Override
	public void validate() {
		super.validate();
		for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
			// The mode is decided per bill, so one batch can contain bills checked and bills
			// skipped.
			BillStyleService billStyleService = BillStyleService.getInstance();
			DynamicObject dynamicObject = dataEntity.getDataEntity();
			boolean openSingleStyle = billStyleService.isOpenSingleStyle(dynamicObject);
			if (openSingleStyle) {
				DynamicObjectCollection entryColl = dynamicObject.getDynamicObjectCollection("entryentity");
				// A null collection, or one with zero or one row, passes without an error.
				if(entryColl!=null&&entryColl.size()>1){
					addErrorMessage(dataEntity,
							ResManager.loadKDString("单人单类型分录数据大于1条，请联系管理员。", "BusiTripBillSingleStyleValidator_0", "wtc-wtam-opplugin", new Object[0]));
				}
			}

		}
	}
}
