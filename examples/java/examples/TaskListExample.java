package examples;

import java.io.File;

import pl.com.galmelix.crypto.library.TaskProcessorAdapter;
import pl.com.galmelix.crypto.library.helper.InvisiblePasswordHandler;
import pl.com.galmelix.crypto.provider.PasswordContainer;

/**
 * The host's part for TaskProcessorAdapter: init with a configuration folder, run the task-list XML
 * file without the window and print the list with its results. Arguments: configuration folder,
 * task-list file, and the PIN (without it the PIN dialog asks).
 */
public class TaskListExample
{
    public static void main(final String[] args) throws Exception {
        if (args.length > 2) {
            PasswordContainer.getInstance(new InvisiblePasswordHandler(args[2].toCharArray()), true);
        }
        final TaskProcessorAdapter adapter = new TaskProcessorAdapter();
        adapter.init(args[0]);
        System.out.println(adapter.doTaskListNoWindow(adapter.readData(new File(args[1]).toURI())));
        adapter.stopCrypto();
    }
}
