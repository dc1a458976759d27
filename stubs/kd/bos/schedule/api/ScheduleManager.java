package kd.bos.schedule.api;

/**
 * Stand-in for the host platform: the scheduler's service for schedules and jobs.
 */
public interface ScheduleManager {
	void disableSchedule(String scheduleId);

	void disableJob(String jobId);
}
