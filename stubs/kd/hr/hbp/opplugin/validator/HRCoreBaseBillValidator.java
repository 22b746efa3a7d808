// Stand-in of the host platform: the HR base of a bill's validator.
package kd.hr.hbp.opplugin.validator;

import kd.bos.entity.validate.Validator;

public abstract class HRCoreBaseBillValidator extends Validator {
}
