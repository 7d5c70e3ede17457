/*
 * Decodes an Attribute by reading a label and then a Selector through a registry whose order must
 * match Attribute's constructor. Selector.getCodec() does the work of telling the Selector
 * alternatives apart.
 */
package pl.com.galmelix.codec.schema;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

public class AttributeCodec implements h {

    private vb registry;

    public AttributeCodec() {
        registry = new vb();
        registry.a(pb.e());
        registry.a(Selector.getCodec());
    }


    public boolean a(dc tag) {
        return Attribute.getTag().equals(tag);
    }


    public j a(InputStream istream)
                throws InvalidBERException, IOException {
        return a(Attribute.getTag(), istream);
    }


    public j a(dc tag, InputStream istream)
                throws InvalidBERException, IOException {
        // Index 0 is the pb label and index 1 the Selector, as registered.
        yb elements = (yb)registry.a(tag, istream);
        return new Attribute((pb)elements.a(0), 
                                                (Selector)elements.a(1));
    }

}
