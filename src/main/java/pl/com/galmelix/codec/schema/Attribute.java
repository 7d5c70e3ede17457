/*
 * Pairs a pb label with a Selector and encodes both from one entry list built in the constructor;
 * the getters return the same objects that list holds. Decoding uses the shared AttributeCodec,
 * which matches only TAG.
 */
package pl.com.galmelix.codec.schema;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.yb;

public class Attribute implements j {

    private yb entries;

    private pb label;

    private Selector item;

    public Attribute(pb nameValue, Selector choice) {
        entries = new yb();
        entries.a(nameValue);
        entries.a(choice);
        label = nameValue;
        item = choice;
    }


    public pb getLabel() {
        return label;
    }


    public Selector getItem() {
        return item;
    }

    public dc a() {
        return TAG;
    }

    /**
     * Writes the list under its own default tag; the getters' objects are what gets written.
     */
    public void a(OutputStream ostream) throws IOException {
        entries.a(ostream);
    }

    /**
     * Writes the same entries under the caller's tag instead of TAG.
     */
    public void a(dc baseTag, OutputStream ostream)
            throws IOException {
        entries.a(baseTag, ostream);
    }


    private static final dc TAG = yb.e;

    private static final AttributeCodec CODEC = new AttributeCodec();

    public static AttributeCodec getCodec() {
        return CODEC;
    }


    static dc getTag() {
        return TAG;
    }

}
