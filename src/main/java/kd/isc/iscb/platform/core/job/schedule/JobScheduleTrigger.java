package kd.isc.iscb.platform.core.job.schedule;

import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Starts the job of each enabled schedule every period, while the schedule stays valid.
 */
public class JobScheduleTrigger {
	private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "iscb-job-schedule-trigger");
		thread.setDaemon(true);
		return thread;
	});
	private static final Map<Long, ScheduledFuture<?>> TRIGGERS = new ConcurrentHashMap<>();

	/**
	 * Arms the schedule's trigger, replacing any earlier one; a schedule without a positive
	 * period gets none.
	 */
	public static void enable(long id) {
		ScheduledFuture<?> old = TRIGGERS.remove(id);
		if (old != null) {
			old.cancel(false);
		}
		long period = JobSchedule.get(id).period;
		if (period > 0) {
			AtomicReference<ScheduledFuture<?>> self = new AtomicReference<>();
			self.set(SCHEDULER.scheduleAtFixedRate(() -> fire(id, self.get()), period, period, TimeUnit.SECONDS));
			TRIGGERS.put(id, self.get());
		}
	}

	private static void fire(long id, ScheduledFuture<?> self) {
		JobSchedule schedule = JobSchedule.get(id);
		if (schedule.valid) {
			schedule.startJob(new Timestamp(System.currentTimeMillis()));
		} else {
			self.cancel(false);
			TRIGGERS.remove(id, self);
		}
	}
}
