// Stand-in of the host platform: the validators an operation plug-in adds.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.Validator;

public class AddValidatorsEventArgs {
	private final List<Validator> validators = new ArrayList<>();

	public void addValidator(Validator validator) {
		validators.add(validator);
	}

	public List<Validator> getValidators() {
		return validators;
	}
}
