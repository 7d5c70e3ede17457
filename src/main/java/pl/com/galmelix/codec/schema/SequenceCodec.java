/*
 * Decodes a SequenceValue from a ChoiceValue followed by a list of oc values, registered in that
 * order. Index 0 is cast to ChoiceValue and index 1 to yb, so the registration order and the casts
 * must change together.
 */
package pl.com.galmelix.codec.schema;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

public class SequenceCodec implements h {

    private vb registry;

    public SequenceCodec() {
        registry = new vb();
        registry.a(ChoiceValue.getCodec());
        // The oc template is wrapped in ub before it is registered as the second element.
        ub elements = new ub(oc.d());
        registry.a(elements);
    }


    public boolean a(dc tag) {
        return SequenceValue.getTag().equals(tag);
    }


    public j a(InputStream istream)
                throws InvalidBERException, IOException {
        return a(SequenceValue.getTag(), istream);
    }


    public j a(dc tag, InputStream istream)
                throws InvalidBERException, IOException {
        // Index 0 holds the ChoiceValue and index 1 the list of oc values.
        yb fields = (yb)registry.a(tag, istream);
        return new SequenceValue((ChoiceValue)fields.a(0), 
                                                (yb)fields.a(1));
    }

}
