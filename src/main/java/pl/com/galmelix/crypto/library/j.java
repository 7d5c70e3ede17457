package pl.com.galmelix.crypto.library;

/**
 * The document preview of the task window (issue 13): d() says whether it is open; no window is made yet.
 */
public class j
{
    public static boolean d() {
        return false;
    }
}
