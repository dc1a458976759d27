package kd.isc.iscb.opplugin.ext;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

/**
 * Base of the operation plugins on interface center data.
 */
public abstract class AbstractEnableDisableOp extends AbstractOperationServicePlugIn {

	/**
	 * The integration entity whose records share their ids with the given interface center
	 * entity, or null when it has none.
	 */
	public static String getEntity(String entityName) {
		return "isc_ic_database_link".equals(entityName) ? "isc_database_link" : null;
	}
}
