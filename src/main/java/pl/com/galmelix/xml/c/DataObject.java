package pl.com.galmelix.xml.c;

import pl.com.galmelix.xml.d.Base64Data;
import pl.com.galmelix.xml.d.DataUri;
import pl.com.galmelix.xml.d.TaskListElement;

/**
 * DataObject: data signed by signatures of the report: its Id, the data inline when asked for
 * (Base64Data) and its file name (URI).
 */
public class DataObject extends TaskListElement
{
    public DataObject() {
        super("DataObject", "Base64Data", "URI");
    }

    /**
     * Base64Data is set only when the data is wanted inline; URI carries the file name either way.
     */
    public void setBase64Data(final Base64Data data) {
        this.set("Base64Data", data);
    }

    public Base64Data getBase64Data() {
        return this.one("Base64Data");
    }

    public void setUri(final DataUri fileName) {
        this.set("URI", fileName);
    }

    public DataUri getUri() {
        return this.one("URI");
    }
}
