/*
 * Releases each selected service flow definition after the operation's transaction, then clears
 * the cacheable-object cache. A failure on one flow does not stop the others. Each failure is
 * added to the operation result as an error carrying the flow's number and the error text.
 */
package kd.isc.iscb.opplugin.dc;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.isc.iscb.platform.core.ShowStackTraceUtil;
import kd.isc.iscb.platform.core.cache.CacheableObjectManager;
import kd.isc.iscb.platform.core.sf.ServiceFlowReleaser;
import kd.isc.iscb.util.dt.D;

public class ServiceFlowReleaseOp extends AbstractOperationServicePlugIn {
	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs args) {
		for (DynamicObject object : args.getDataEntities()) {
			Object pkValue = object.getPkValue();
			try {
				//发布
				ServiceFlowReleaser.releaseDefine(D.l(pkValue));
			} catch (Exception e) {
				OperateErrorInfo info = new OperateErrorInfo("", ErrorLevel.Error, pkValue);
				info.setMessage(String.format(ResManager.loadKDString("编码为（%1$s）的流程发布失败。原因：%2$s。", "ServiceFlowReleaseOp_0", "isc-iscb-platform-opplugin", new Object[0]), object.get("number"), ShowStackTraceUtil.getErrorMsg(e)));
				getOperationResult().addErrorInfo(info);
				getOperationResult().setShowMessage(false);
			}
		}
		// The cache is cleared once after the loop, including when some releases failed.
		CacheableObjectManager.clearCache();
	}
}
