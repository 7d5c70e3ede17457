/*
 * Holds one process-wide boolean, false at class load, read and written only through the two
 * static accessors.
 */
package pl.com.galmelix.crypto.library.properties;

public class StaticFlags {
    private static boolean enabled = false;

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void setEnabled(boolean value)
    {
        enabled = value;
    }
}
