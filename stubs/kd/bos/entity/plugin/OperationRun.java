// Stand-in of the host platform: what the host does when a user runs an operation on bills.
package kd.bos.entity.plugin;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.Validator;

public class OperationRun {
	/** Runs the operation and gives back the messages per bill; the bills with a message go no further. */
	public static Map<DynamicObject, List<String>> run(OperationPlugIn plugIn, String operationKey,
			OperateOption option, DynamicObject... bills) {
		plugIn.setOption(option);
		plugIn.onPreparePropertys(new PreparePropertysEventArgs());
		AddValidatorsEventArgs addArgs = new AddValidatorsEventArgs();
		plugIn.onAddValidators(addArgs);
		ExtendedDataEntity[] entities = Arrays.stream(bills).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
		Map<DynamicObject, List<String>> messages = new LinkedHashMap<>();
		for (Validator validator : addArgs.getValidators()) {
			validator.initialize(entities, option, messages);
			validator.validate();
		}
		DynamicObject[] passed = Arrays.stream(bills).filter(bill -> !messages.containsKey(bill)).toArray(DynamicObject[]::new);
		plugIn.beforeExecuteOperationTransaction(new BeforeOperationArgs(operationKey, passed));
		plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(passed));
		return messages;
	}
}
