package pl.com.galmelix.xml.d;

/**
 * A task-list element naming data inline (Base64Data) or by address (URI, DataUri): one of them.
 */
public class DataElement extends TaskListElement
{
    protected DataElement(final String tag) {
        super(tag);
        // Both are declared optional; nothing here makes sure exactly one of them is given.
        this.child("Base64Data", Base64Data::new, false);
        this.child("URI", DataUri::new, false);
    }

    public void setBase64Data(final Base64Data data) {
        this.set("Base64Data", data);
    }

    public void setUri(final DataUri uri) {
        this.set("URI", uri);
    }

    public Base64Data getBase64Data() {
        return this.one("Base64Data");
    }

    public DataUri getUri() {
        return this.one("URI");
    }
}
