package pl.com.galmelix.crypto.common.utils;

import pl.com.galmelix.crypto.library.interfaces.ILogger;

/**
 * The library's log: messages go to the global logger a host set, and to the report
 * logger of the operation in progress (its text ends up in the operation's result).
 */
public class DebugLog {
	private static ILogger logger;
	private static ILogger reportLogger;

	public static void setLogger(ILogger newLogger) {
		logger = newLogger;
	}

	public static void setReportLogger(ILogger newLogger) {
		reportLogger = newLogger;
	}

	public static void log(String message) {
		if (logger != null)
			logger.write(message);
		if (reportLogger != null)
			reportLogger.write(message);
	}
}
