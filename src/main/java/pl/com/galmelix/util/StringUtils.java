package pl.com.galmelix.util;

import java.nio.charset.StandardCharsets;

/**
 * String helpers: empty checks, comparison, UTF-8 text to and from bytes, and joining the parts
 * of a declaration.
 */
public class StringUtils
{
    /** prefix + value + suffix, e.g. the parts of an XML declaration around its encoding. */
    public static String qualify(final String prefix, final String suffix, final String value) {
        return prefix + value + suffix;
    }

    public static String toText(final byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static String fromBytes(final byte[] bytes) {
        return toText(bytes);
    }

    public static byte[] toBytes(final String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    /** Equal texts (both null counts as equal), ignoring case unless caseSensitive. */
    public static boolean areEqual(final String a, final String b, final boolean caseSensitive) {
        return a == null ? b == null : b != null && (caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b));
    }

    public static boolean isEmpty(final String s) {
        return s == null || s.trim().length() == 0;
    }
}
