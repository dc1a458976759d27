/*
 * After the start operation commits, each selected schedule gets a higher trigger count, a trigger
 * and modified time three seconds ahead, and this server's id as host. After that, its job is
 * started once. One shared timestamp goes both to the update and to startJob.
 */
package kd.isc.iscb.opplugin.job;

import java.sql.Connection;
import java.sql.Timestamp;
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
import kd.isc.iscb.util.misc.NetUtil;

/**
 * 启动运行计划并执行一次开关任务
 *
 */
public class JobScheduleStartOp extends AbstractOperationServicePlugIn {

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		super.afterExecuteOperationTransaction(e);

		String sql = "UPDATE t_isc_job_schedule_t set ftriggered_count = ftriggered_count+1, flast_triggered_time=?, flast_modified_time=?, fhost = ? where fid = ?";
		// For example, a current time of 1000 ms gives a stored and started time of 4000 ms.
		Timestamp now = new Timestamp(System.currentTimeMillis() + 3 * 1000);// 触发时间多加3秒

		DynamicObject[] schedules = e.getDataEntities();
		List<List<Object>> batch = new ArrayList<List<Object>>(schedules.length);
		for (DynamicObject obj : schedules) {
			batch.add(D.asList(now, now, NetUtil.getServerId(), obj.get("id")));
		}
		// The types follow the placeholders in order: two timestamps, the host as VARCHAR and fid
		// as BIGINT.
		List<Integer> types = D.asList(Types.TIMESTAMP, Types.TIMESTAMP, Types.VARCHAR, Types.BIGINT);

		Connection cn = TX.getConnection("ISCB", false);
		try {
			DbUtil.executeBatch(cn, sql, batch, types);
		} finally {
			DbUtil.close(cn, true);
		}

		for (DynamicObject obj : schedules) {
			// The schedule is fetched before its cache entry is removed, so startJob runs on the
			// object obtained here.
			JobSchedule schedule = JobSchedule.get(obj.getLong("id"));
			JobSchedule.removeFromCache(obj.getLong("id"));
			schedule.startJob(now);
		}
	}
}
