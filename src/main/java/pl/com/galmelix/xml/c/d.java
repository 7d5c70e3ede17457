package pl.com.galmelix.xml.c;

import pl.com.galmelix.xml.d.TaskListElement;
import pl.com.galmelix.xml.d.qc;
import pl.com.galmelix.xml.d.ub;

/**
 * DataObject: data signed by signatures of the report: its Id, the data inline when asked for
 * (Base64Data) and its file name (URI).
 */
public class d extends TaskListElement
{
    public d() {
        super("DataObject", "Base64Data", "URI");
    }

    public void a(final String id) {
        this.setId(id);
    }

    public String b() {
        return this.getId();
    }

    public void a(final ub data) {
        this.set("Base64Data", data);
    }

    public ub a() {
        return this.one("Base64Data");
    }

    public void a(final qc fileName) {
        this.set("URI", fileName);
    }

    public qc c() {
        return this.one("URI");
    }
}
