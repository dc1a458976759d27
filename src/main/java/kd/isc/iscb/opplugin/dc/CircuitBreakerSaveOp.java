/*
 * After a circuit breaker save transaction ends, discards the cached breaker instances and
 * broadcasts the clear to other nodes.
 */
package kd.isc.iscb.opplugin.dc;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.isc.iscb.platform.core.util.CircuitBreakerUtil;

public class CircuitBreakerSaveOp extends AbstractOperationServicePlugIn {
	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		super.endOperationTransaction(e);
		CircuitBreakerUtil.clearBreakerInstanceAndBroadcast();
	}
}
