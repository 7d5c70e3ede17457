/*
 * Decodes a SetValue from a pb label and a list of Attribute values, each read by the shared
 * Attribute codec. The list is registered with b, unlike the label, and the result at index 1 is
 * cast to yb.
 */
package pl.com.galmelix.codec.schema;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

public class SetCodec implements h {

    private vb registry;

    public SetCodec() {
        registry = new vb();
        registry.a(pb.e());
        ub attributes = new ub(Attribute.getCodec());
        registry.b(attributes);
    }


    public boolean a(dc tag) {
        return SetValue.getTag().equals(tag);
    }


    public j a(InputStream istream)
                throws InvalidBERException, IOException {
        return a(SetValue.getTag(), istream);
    }


    public j a(dc tag, InputStream istream)
                throws InvalidBERException, IOException {
        // Positions 0 and 1 follow the order of registration in the constructor.
        yb elements = (yb)registry.a(tag, istream);
        return new SetValue((pb)elements.a(0), 
                                                (yb)elements.a(1));
    }

}
