package pl.com.galmelix.digitalsignature.util.a;

import pl.com.galmelix.crypto.library.TaskListWindow;

/**
 * Releases the document preview of the task window (TaskProcessorAdapter.stopCrypto): close() closes the
 * open window, whose items then stay cancelled.
 */
public class TaskWindowCloser
{
    public static void close() {
        TaskListWindow.close();
    }
}
