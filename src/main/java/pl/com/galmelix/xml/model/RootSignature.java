package pl.com.galmelix.xml.model;

import java.util.ArrayList;

/**
 * The first signature of a document, with the list of all its top-level signatures (the roots of
 * their counter-signature trees); XMLDecoder.decode(Document) returns it.
 */
public class RootSignature extends XmlSignature
{
    private final ArrayList<XmlSignature> signatures = new ArrayList<XmlSignature>();

    public ArrayList<XmlSignature> getSignatures() {
        return this.signatures;
    }
}
