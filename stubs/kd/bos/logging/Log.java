// Stand-in of the host platform: a logger, handing on to SLF4J.
package kd.bos.logging;

import org.slf4j.Logger;

public class Log {
	private final Logger logger;

	Log(Logger logger) {
		this.logger = logger;
	}

	public void debug(String format, Object arg) {
		logger.debug(format, arg);
	}

	public void info(String format, Object arg) {
		logger.info(format, arg);
	}

	public void warn(String format, Object arg) {
		logger.warn(format, arg);
	}
}
