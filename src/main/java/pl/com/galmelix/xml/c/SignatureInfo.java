package pl.com.galmelix.xml.c;

import java.util.ArrayList;

import pl.com.galmelix.xml.d.TaskListElement;

/**
 * The signature-information report (SignatureInfo) of SignatureInfoHelper: its signatures (Signature,
 * SignatureEntry) and the data objects they sign (DataObject).
 */
public class SignatureInfo extends TaskListElement
{
    public SignatureInfo() {
        super("SignatureInfo", "Signature", "DataObject");
    }

    /**
     * Raw list: its entries are expected to be SignatureEntry objects, and the list type does not
     * check this.
     */
    public void setSignatures(final ArrayList signatures) {
        this.setList("Signature", signatures);
    }

    public void setDataObjects(final ArrayList dataObjects) {
        // Entries are expected to be DataObject objects, one for each Id the signatures reference.
        this.setList("DataObject", dataObjects);
    }

    /** The report as UTF-8 XML text (indent); ns names the namespace its root declares, that of its elements (NS). */
    public byte[] toXml(final String indent, final String ns) {
        return this.write(indent, "UTF-8", null);
    }
}
