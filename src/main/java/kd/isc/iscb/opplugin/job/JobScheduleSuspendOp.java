/*
 * After the suspend operation commits, one batched update sets fis_valid to '0' for each selected
 * schedule. Then each schedule is removed from the JobSchedule cache. No trigger call is made
 * here.
 */
package kd.isc.iscb.opplugin.job;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.isc.iscb.platform.core.job.schedule.JobSchedule;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;

/**
 * 终止激活计划
 *
 */
public class JobScheduleSuspendOp extends AbstractOperationServicePlugIn {

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		super.afterExecuteOperationTransaction(e);

		String sql = "UPDATE t_isc_job_schedule_t set fis_valid='0' where fid = ?";

		DynamicObject[] schedules = e.getDataEntities();
		List<List<Object>> batch = new ArrayList<List<Object>>(schedules.length);
		for (DynamicObject obj : schedules) {
			batch.add(D.asList(obj.get("id")));
		}
		List<Integer> types = D.asList(Types.BIGINT);

		Connection cn = TX.getConnection("ISCB", false);
		try {
			DbUtil.executeBatch(cn, sql, batch, types);
		} finally {
			// The connection is closed in finally even when the batch throws.
			DbUtil.close(cn, true);
		}

		for (DynamicObject obj : schedules) {
			// Eviction runs only after the batch succeeds; if the update throws, the cache is left
			// unchanged.
			JobSchedule.removeFromCache(obj.getLong("id"));
		}
		   
	}

}
