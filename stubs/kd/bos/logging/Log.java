package kd.bos.logging;

import java.util.logging.Logger;

/** Stand-in for the host platform. */
public class Log {
	private final Logger logger;

	Log(String name) {
		logger = Logger.getLogger(name);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void warn(String message) {
		logger.warning(message);
	}
}
