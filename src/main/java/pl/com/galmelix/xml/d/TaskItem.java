package pl.com.galmelix.xml.d;

/**
 * An item of a signing task (SignItem, ParallelSignItem, CounterSignItem): its Id attribute and, once
 * TaskProcessor ran it, its Result (TaskResult), written after its other children.
 */
public abstract class TaskItem extends TaskListElement
{
    protected TaskItem(final String tag) {
        super(tag);
    }

    public TaskResult getResult() {
        return this.one("Result");
    }

    public void setResult(final TaskResult result) {
        this.set("Result", result);
    }

    @Override
    protected Parser parser(final String name) {
        // Result is not declared with child(), so its parser is supplied here; every other name
        // falls back to the parent's parser.
        return "Result".equals(name) ? n -> parse(n, new TaskResult()) : super.parser(name);
    }
}
