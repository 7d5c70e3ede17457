package pl.com.galmelix.xml.d;

/**
 * The task list (TaskList) of TaskProcessor: its signing tasks (SigningTask, lb). SignatureProcessor
 * builds one in code; as XML it is read by XMLDecoder.decodeTaskList and written by toBytes.
 */
public class mb extends TaskListElement
{
    public mb() {
        super("TaskList");
        this.child("SigningTask", lb::new, true);
    }

    public void a(final lb task) {
        this.add("SigningTask", task);
    }

    public lb[] f() {
        return this.all("SigningTask", new lb[0]);
    }
}
