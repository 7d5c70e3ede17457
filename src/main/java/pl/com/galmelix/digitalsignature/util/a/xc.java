package pl.com.galmelix.digitalsignature.util.a;

import pl.com.galmelix.crypto.library.TaskListWindow;

/**
 * Releases the document preview of the task window (TaskProcessorAdapter.stopCrypto): d() closes the
 * open window, whose items then stay cancelled.
 */
public class xc
{
    public static void d() {
        TaskListWindow.close();
    }
}
