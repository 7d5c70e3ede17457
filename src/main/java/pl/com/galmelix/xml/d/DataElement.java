package pl.com.galmelix.xml.d;

/**
 * A task-list element naming data inline (Base64Data, ub) or by address (URI, qc): one of them.
 */
public class DataElement extends TaskListElement
{
    protected DataElement(final String tag) {
        super(tag);
        this.child("Base64Data", ub::new, false);
        this.child("URI", qc::new, false);
    }

    public void a(final ub data) {
        this.set("Base64Data", data);
    }

    public void a(final qc uri) {
        this.set("URI", uri);
    }

    public ub a() {
        return this.one("Base64Data");
    }

    public qc b() {
        return this.one("URI");
    }
}
