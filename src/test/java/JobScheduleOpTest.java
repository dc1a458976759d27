/*
 * Checks the job schedule operations end to end against the database. start must count the trigger
 * and record one run, while resume must keep a one-second schedule running until suspend stops it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.isc.iscb.util.misc.NetUtil;

public class JobScheduleOpTest {
	@BeforeClass
	public static void bind() {
		Example.bind();
	}

	/**
	 * Schedules go straight into t_isc_job_schedule_t as invalid rows with the given period in
	 * seconds, alongside an isc_job_schedule record with the same key.
	 */
	private static DynamicObject schedule(int period) throws Exception {
		DynamicObject schedule = Example.record("isc_job_schedule");
		Example.sql("INSERT INTO t_isc_job_schedule_t (fid, fis_valid, fperiod) VALUES (?, '0', ?)", schedule.getPkValue(), period);
		return schedule;
	}

	private static long runs(DynamicObject schedule) throws Exception {
		return (Long) Example.sql("SELECT COUNT(*) FROM t_isc_job_t WHERE fschedule_id = ?", schedule.getPkValue());
	}

	@Test
	public void startCountsTheTriggerAndRecordsARun() throws Exception {
		// A period of 0 arms no trigger, so the single run counted can only come from start
		// itself.
		DynamicObject schedule = schedule(0);
		Example.execute("start", schedule);
		Object id = schedule.getPkValue();
		assertEquals(1, Example.sql("SELECT ftriggered_count FROM t_isc_job_schedule_t WHERE fid = ?", id));
		assertEquals(NetUtil.getServerId(), Example.sql("SELECT fhost FROM t_isc_job_schedule_t WHERE fid = ?", id));
		// The run's start time must equal the schedule's last triggered time, so both come from
		// one timestamp.
		assertEquals(Example.sql("SELECT flast_triggered_time FROM t_isc_job_schedule_t WHERE fid = ?", id), Example.sql("SELECT fstart_time FROM t_isc_job_t WHERE fschedule_id = ?", id));
		assertEquals(1, runs(schedule));
	}

	@Test
	public void resumedScheduleRunsUntilSuspended() throws Exception {
		DynamicObject schedule = schedule(1);
		Example.execute("resume", schedule);
		assertEquals("1", Example.sql("SELECT fis_valid FROM t_isc_job_schedule_t WHERE fid = ?", schedule.getPkValue()));
		// 2.5 s leaves room for at least one tick of the one-second period.
		Thread.sleep(2500);
		assertTrue(runs(schedule) >= 1);
		Example.execute("suspend", schedule);
		assertEquals("0", Example.sql("SELECT fis_valid FROM t_isc_job_schedule_t WHERE fid = ?", schedule.getPkValue()));
		// The first wait lets a tick already in flight finish before the count is taken; the
		// second wait shows that no new runs appear.
		Thread.sleep(1500);
		long suspended = runs(schedule);
		Thread.sleep(1500);
		assertEquals(suspended, runs(schedule));
	}
}
