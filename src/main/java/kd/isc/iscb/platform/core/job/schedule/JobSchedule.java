/*
 * Holds one row of t_isc_job_schedule_t as an immutable snapshot of its validity and period,
 * shared through CacheableObjectManager under a key made of the class name and the id. get loads
 * the row on first use and returns the same snapshot until removeFromCache drops it, so a changed
 * row is seen only after removal. startJob writes one t_isc_job_t row for each run.
 */
package kd.isc.iscb.platform.core.job.schedule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collections;

import kd.bos.db.tx.TX;
import kd.isc.iscb.platform.core.cache.CacheableObjectManager;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.err.DatabaseError;
import kd.isc.iscb.util.misc.NetUtil;

/**
 * A job schedule as t_isc_job_schedule_t holds it, kept in CacheableObjectManager.
 */
public class JobSchedule {
	private final long id;
	/**
	 * True only when fis_valid holds exactly "1"; "0" and null both read as invalid.
	 */
	final boolean valid;
	/** Seconds between two runs. */
	final long period;

	private JobSchedule(long id, boolean valid, long period) {
		this.id = id;
		this.valid = valid;
		this.period = period;
	}

	/**
	 * A missing row makes load throw IllegalArgumentException; computeIfAbsent then stores
	 * nothing, so a later call tries again.
	 */
	public static JobSchedule get(long id) {
		return CacheableObjectManager.get(cacheKey(id), () -> load(id));
	}

	public static void removeFromCache(long id) {
		CacheableObjectManager.remove(cacheKey(id));
	}

	/**
	 * Records one run of this schedule's job, started at the given time on this server.
	 */
	public void startJob(Timestamp time) {
		Connection cn = TX.getConnection("ISCB", false);
		try {
			// A one-row batch with types BIGINT, TIMESTAMP and VARCHAR; the host column gets
			// NetUtil.getServerId.
			DbUtil.executeBatch(cn, "INSERT INTO t_isc_job_t (fschedule_id, fstart_time, fhost) VALUES (?, ?, ?)",
					Collections.singletonList(D.asList(id, time, NetUtil.getServerId())), D.asList(Types.BIGINT, Types.TIMESTAMP, Types.VARCHAR));
		} finally {
			DbUtil.close(cn, true);
		}
	}

	private static String cacheKey(long id) {
		// For example, id 42 gives "kd.isc.iscb.platform.core.job.schedule.JobSchedule/42".
		return JobSchedule.class.getName() + '/' + id;
	}

	private static JobSchedule load(long id) {
		Connection cn = TX.getConnection("ISCB", true);
		try (PreparedStatement ps = cn.prepareStatement("SELECT fis_valid, fperiod FROM t_isc_job_schedule_t WHERE fid = ?")) {
			ps.setLong(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					throw new IllegalArgumentException("Job schedule " + id + " does not exist.");
				}
				return new JobSchedule(id, "1".equals(rs.getString(1)), rs.getLong(2));
			}
		} catch (SQLException e) {
			// The SQLException becomes a RuntimeException whose message starts with
			// "SQL_QUERY_FAILURE: ".
			throw DatabaseError.SQL_QUERY_FAILURE.wrap(e);
		} finally {
			// The connection was used only for reading, so it is rolled back and then closed.
			DbUtil.close(cn, false);
		}
	}
}
