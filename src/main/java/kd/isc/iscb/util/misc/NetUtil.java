/*
 * Names this JVM through the runtime MXBean; JobSchedule.startJob stores that name as a run's
 * host.
 */
package kd.isc.iscb.util.misc;

import java.lang.management.ManagementFactory;

public class NetUtil {

	/**
	 * This JVM's name, pid@host.
	 */
	public static String getServerId() {
		return ManagementFactory.getRuntimeMXBean().getName();
	}
}
