// Stand-in of the host platform: the HR base of a bill's operation plug-in.
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.OperationPlugIn;

public abstract class HRCoreBaseBillOp extends OperationPlugIn {
}
