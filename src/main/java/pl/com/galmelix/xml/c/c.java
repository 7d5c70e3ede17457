package pl.com.galmelix.xml.c;

import java.util.ArrayList;

import pl.com.galmelix.xml.d.TaskListElement;

/**
 * The signature-information report (SignatureInfo) of SignatureInfoHelper: its signatures (Signature,
 * b) and the data objects they sign (DataObject, d).
 */
public class c extends TaskListElement
{
    public c() {
        super("SignatureInfo", "Signature", "DataObject");
    }

    public void a(final ArrayList signatures) {
        this.setList("Signature", signatures);
    }

    public void b(final ArrayList dataObjects) {
        this.setList("DataObject", dataObjects);
    }

    /** The report as UTF-8 XML text (indent); ns names the namespace its root declares, that of its elements (NS). */
    public byte[] a(final String indent, final String ns) {
        return this.write(indent, "UTF-8", null);
    }
}
