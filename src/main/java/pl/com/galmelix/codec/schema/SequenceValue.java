/*
 * Pairs a ChoiceValue with a list of oc values and encodes them from the entries list built in the
 * constructor. getItems copies the list into a typed array. The setters change only the fields
 * returned by the getters, not entries, so the encoded output keeps the constructor's values.
 */
package pl.com.galmelix.codec.schema;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.yb;

import pl.com.galmelix.xml.XmlElementBase;

public class SequenceValue implements j {

    private yb entries;

    private ChoiceValue choice;

    private yb elements;


    public SequenceValue(ChoiceValue aChoice, yb content) {
        int plain = IndirectValue.flag;
        entries = new yb();
        entries.a(aChoice);
        entries.a(content);
        choice = aChoice;
        elements = content;
        // Only when IndirectValue.flag is nonzero does the constructor also increment
        // XmlElementBase.debugMode.
        if (plain != 0) {
            XmlElementBase.debugMode++;
        }
    }


    public yb getElements() {
        return elements;
    }


    public void setElements(yb semantics) {
        elements = semantics;
    }


    public ChoiceValue getChoice() {
        return choice;
    }


    /**
     * Sizes the array from a_3() and copies each element cast to oc, so a list of three yields a
     * three-element array. With IndirectValue.flag at zero, the loop runs while index is below
     * that length; elements must not be null here, unlike in SetValue.getItems.
     */
    public oc[] getItems() {
        int plain = IndirectValue.flag;
        oc[] results = new oc[elements.a_3()];
        boolean cycle = plain == 0;
        int index = 0;
        while (!(cycle) || index < results.length || plain != 0) {
            results[index] = (oc)elements.a(index);
            index++;
            cycle = true;
        }
        return results;
    }


    public void setChoice(ChoiceValue topLevel) {
        choice = topLevel;
    }


    private static final dc TAG = yb.e;

    public dc a() {
        return TAG;
    }

    public void a(OutputStream ostream) throws IOException {
        entries.a(ostream);
    }

    public void a(dc tag, OutputStream ostream)
                throws IOException {
        entries.a(tag, ostream);
    }


    private static final SequenceCodec CODEC = new SequenceCodec();

    public static SequenceCodec getCodec() {
        return CODEC;
    }


    static dc getTag() {
        return TAG;
    }

}
