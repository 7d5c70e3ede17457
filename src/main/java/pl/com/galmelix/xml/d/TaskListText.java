package pl.com.galmelix.xml.d;

/**
 * A task-list element holding one text value: a(String) sets it, a() reads it.
 */
public class TaskListText extends TaskListElement
{
    protected TaskListText(final String tag) {
        super(tag);
    }

    public void a(final String value) {
        this.setValue(value);
    }

    public String a() {
        return this.getValue();
    }
}
