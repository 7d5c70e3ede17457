package pl.com.galmelix.xml.d;

/**
 * Result of a task-list item, written by TaskProcessor: Status (its Code attribute, "0" = success,
 * and a message) and on failure Error (the description).
 */
public class j extends TaskListElement
{
    public j() {
        super("Result");
        this.child("Status", Status::new, true);
        this.child("Error", ErrorInfo::new, false);
    }

    public void a(final String code, final String message) {
        final Status s = new Status();
        s.setAttribute("Code", code);
        s.setValue(message);
        this.set("Status", s);
    }

    public void b(final String description) {
        final ErrorInfo e = new ErrorInfo();
        e.setValue(description);
        this.set("Error", e);
    }

    public Status f() {
        return this.one("Status");
    }

    public ErrorInfo e() {
        return this.one("Error");
    }

    /** Status: a() the message, b() the code. */
    public static class Status extends TaskListText
    {
        public Status() {
            super("Status");
        }

        public String b() {
            return this.getAttribute("Code");
        }
    }

    /** Error: a() the description. */
    public static class ErrorInfo extends TaskListText
    {
        public ErrorInfo() {
            super("Error");
        }
    }
}
