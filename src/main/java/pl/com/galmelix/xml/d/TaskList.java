package pl.com.galmelix.xml.d;

/**
 * The task list (TaskList) of TaskProcessor: its signing tasks (SigningTask). SignatureProcessor
 * builds one in code; as XML it is read by XMLDecoder.decodeTaskList and written by toBytes.
 */
public class TaskList extends TaskListElement
{
    public TaskList() {
        super("TaskList");
        // SigningTask is declared as a child kind, with addSigningTask appending one more.
        this.child("SigningTask", SigningTask::new, true);
    }

    public void addSigningTask(final SigningTask task) {
        this.add("SigningTask", task);
    }

    public SigningTask[] getSigningTasks() {
        return this.all("SigningTask", new SigningTask[0]);
    }
}
