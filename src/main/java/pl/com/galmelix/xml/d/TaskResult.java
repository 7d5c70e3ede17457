package pl.com.galmelix.xml.d;

/**
 * Result of a task-list item, written by TaskProcessor: Status (its Code attribute, "0" = success,
 * and a message) and on failure Error (the description).
 */
public class TaskResult extends TaskListElement
{
    public TaskResult() {
        super("Result");
        this.child("Status", Status::new, true);
        this.child("Error", ErrorInfo::new, false);
    }

    public void setStatus(final String code, final String message) {
        final Status s = new Status();
        // The Code attribute holds the code ("0" for success), and the element text holds the
        // message.
        s.setAttribute("Code", code);
        s.setValue(message);
        this.set("Status", s);
    }

    /**
     * Called only by whoever records a failure; a successful item has no Error.
     */
    public void setError(final String description) {
        final ErrorInfo e = new ErrorInfo();
        e.setValue(description);
        this.set("Error", e);
    }

    public Status getStatus() {
        return this.one("Status");
    }

    public ErrorInfo getError() {
        return this.one("Error");
    }

    /** Status: getValue() the message, getCode() the code. */
    public static class Status extends TaskListText
    {
        public Status() {
            super("Status");
        }

        public String getCode() {
            return this.getAttribute("Code");
        }
    }

    /** Error: getValue() the description. */
    public static class ErrorInfo extends TaskListText
    {
        public ErrorInfo() {
            super("Error");
        }
    }
}
