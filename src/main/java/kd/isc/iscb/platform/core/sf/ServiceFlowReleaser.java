/*
 * Releases a service flow by copying its working definition into released_definition and raising
 * its version by one, in the same save.
 */
package kd.isc.iscb.platform.core.sf;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;

public class ServiceFlowReleaser {

	/**
	 * Releases the flow's current definition as a new version.
	 */
	public static void releaseDefine(long id) {
		DynamicObject flow = BusinessDataServiceHelper.loadSingle(id, "isc_service_flow");
		String definition = flow.getString("definition");
		// A null or empty definition throws before any field changes, so nothing is saved.
		if (StringUtils.isEmpty(definition)) {
			throw new IllegalStateException(ResManager.loadKDString("流程没有定义", "ServiceFlowReleaser_0", "isc-iscb-platform-opplugin", new Object[0]));
		}
		flow.set("released_definition", definition);
		// The version counts releases; the tests expect a new flow's first release to store 1.
		flow.set("version", flow.getLong("version") + 1);
		SaveServiceHelper.save(new DynamicObject[] { flow });
	}
}
