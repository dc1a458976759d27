package kd.bos.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.LogFactory;
import kd.bos.message.api.IMessageService;
import kd.bos.message.api.ShortMessageInfo;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in for the host platform: hands out its services. The schedule manager disables the
 * sch_schedule and sch_job records in the store; the message service stands in for an SMS
 * gateway: it logs each short message and keeps it in SENT_MESSAGES instead of sending it.
 */
public class ServiceFactory {
	public static final List<ShortMessageInfo> SENT_MESSAGES = new CopyOnWriteArrayList<>();

	private static final ScheduleManager SCHEDULE_MANAGER = new ScheduleManager() {
		@Override
		public void disableSchedule(String scheduleId) {
			disable("sch_schedule", scheduleId);
		}

		@Override
		public void disableJob(String jobId) {
			disable("sch_job", jobId);
		}
	};

	private static final IMessageService MESSAGE_SERVICE = info -> {
		LogFactory.getLog(ServiceFactory.class).info("SMS to " + info.getPhone() + ": " + info.getMessage());
		SENT_MESSAGES.add(info);
	};

	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> type) {
		return (T) (type == ScheduleManager.class ? SCHEDULE_MANAGER : type == IMessageService.class ? MESSAGE_SERVICE : null);
	}

	private static void disable(String entity, String id) {
		DynamicObject record = BusinessDataServiceHelper.loadSingle(id, entity);
		if (record != null) {
			record.set("enable", false);
		}
	}
}
