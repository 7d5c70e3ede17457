/*
 * Decodes one of four alternative string types, registered as r, VisibleString, q and v, and wraps
 * whichever was read in a ChoiceValue.
 */
package pl.com.galmelix.codec.schema;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.eb;
import org.mozilla.jss.asn1.fb;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.q;
import org.mozilla.jss.asn1.r;
import org.mozilla.jss.asn1.v;

public class ChoiceCodec implements h {

    private fb registry;


    public ChoiceCodec() {
        registry = new fb();
        registry.a(r.a_4());
        registry.a(VisibleString.a_4());
        registry.a(q.a_4());
        registry.a(v.a_4());
    }


    public boolean a(dc tag) {
        return registry.a(tag);
    }


    public j a(InputStream istream)
                throws InvalidBERException, IOException {
        // The value taken from the decoded eb goes to the ChoiceValue(j) constructor, so setChoice
        // works out which of the four kinds it is.
        eb choice = (eb)registry.a(istream);
        return new ChoiceValue(choice.a_3());
    }


    public j a(dc tag, InputStream istream)
                throws InvalidBERException, IOException {
        // The tag only goes through a(tag) to f.a; the value itself is read from the stream
        // exactly as in the one-argument overload.
        org.mozilla.jss.util.f.a(a(tag));
        return a(istream);
    }

}
