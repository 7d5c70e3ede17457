package pl.com.galmelix.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting for reports and logs.
 */
public class DateFormatter {

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String formatCurrentTime() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
	}
}
