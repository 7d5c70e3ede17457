package pl.com.galmelix.digitalsignature.util.a;

/**
 * Releases the document preview of the task window (issue 13): d(); no preview is made yet.
 */
public class xc
{
    public static void d() {
    }
}
