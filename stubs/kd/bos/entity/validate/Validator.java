// Stand-in of the host platform: the base of a validator; each message is kept against its bill.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;

public abstract class Validator {
	private ExtendedDataEntity[] dataEntities;
	private OperateOption option;
	private Map<DynamicObject, List<String>> messages;

	public void initialize(ExtendedDataEntity[] dataEntities, OperateOption option,
			Map<DynamicObject, List<String>> messages) {
		this.dataEntities = dataEntities;
		this.option = option;
		this.messages = messages;
	}

	public ExtendedDataEntity[] getDataEntities() {
		return dataEntities;
	}

	public OperateOption getOption() {
		return option;
	}

	public void validate() {
	}

	public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
		messages.computeIfAbsent(dataEntity.getDataEntity(), key -> new ArrayList<>()).add(message);
	}
}
