package pl.com.galmelix.xml.d;

/**
 * A task-list element holding one text value (setValue, getValue).
 */
public class TaskListText extends TaskListElement
{
    protected TaskListText(final String tag) {
        // The constructor is protected, so only named subclasses create these.
        super(tag);
    }
}
