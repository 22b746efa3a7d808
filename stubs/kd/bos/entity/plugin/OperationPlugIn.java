// Stand-in of the host platform: the base of an operation plug-in, with the events the host raises.
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public abstract class OperationPlugIn {
	private OperateOption option;

	public OperateOption getOption() {
		return option;
	}

	public void setOption(OperateOption option) {
		this.option = option;
	}

	public void onPreparePropertys(PreparePropertysEventArgs args) {
	}

	public void onAddValidators(AddValidatorsEventArgs args) {
	}

	public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
	}

	public void beginOperationTransaction(BeginOperationTransactionArgs args) {
	}
}
