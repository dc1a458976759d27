package kd.bos.schedule.api;

/** Stand-in for the host platform. */
public interface ScheduleManager {
	void disableSchedule(String scheduleId);

	void disableJob(String jobId);
}
