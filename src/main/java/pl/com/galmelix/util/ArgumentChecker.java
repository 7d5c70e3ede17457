package pl.com.galmelix.util;

import java.lang.reflect.Array;

/**
 * Checks the arguments of public calls: a missing or empty value is refused.
 */
public class ArgumentChecker {

	public static void check(String name, Object value) {
		if (value == null || (value instanceof String && ((String) value).isEmpty())
				|| (value.getClass().isArray() && Array.getLength(value) == 0))
			throw new IllegalArgumentException(name);
	}

	public static void checkArgument(String name, String value) {
		check(name, value);
	}
}
