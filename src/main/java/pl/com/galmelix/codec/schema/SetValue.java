/*
 * Pairs a pb label with a list of Attribute entries and writes them from an entries list fixed at
 * construction. getItems turns the list into a typed array for callers, and decoding goes through
 * the shared SetCodec.
 */
package pl.com.galmelix.codec.schema;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.yb;

public class SetValue implements j {

    private yb entries;

    private pb label;

    private yb values;

    public SetValue(pb nameValue, yb attrValues) {
        entries = new yb();
        entries.a(nameValue);
        entries.a(attrValues);
        label = nameValue;
        values = attrValues;
    }


    public pb getLabel() {
        return label;
    }


    public yb getValues() {
        return values;
    }


    public Attribute[] getItems() {
        int plain = IndirectValue.flag;
        // A null list gives an empty array, so the loop below never reads it; otherwise each entry
        // is cast to Attribute, and a list of two yields two elements.
        Attribute[] results = new Attribute[values == null ? 0 : values.a_3()];
        boolean cycle = plain == 0;
        int index = 0;
        while (!(cycle) || index < results.length || plain != 0) {
            results[index] = (Attribute)values.a(index);
            index++;
            cycle = true;
        }
        return results;
    }

    public dc a() {
        return TAG;
    }

    public void a(OutputStream ostream) throws IOException {
        entries.a(ostream);
    }

    /**
     * Encodes under the caller's tag instead of TAG.
     */
    public void a(dc baseTag, OutputStream ostream)
            throws IOException {
        entries.a(baseTag, ostream);
    }


    private static final dc TAG = yb.e;

    private static final SetCodec CODEC = new SetCodec();

    public static SetCodec getCodec() {
        return CODEC;
    }


    static dc getTag() {
        return TAG;
    }

}
