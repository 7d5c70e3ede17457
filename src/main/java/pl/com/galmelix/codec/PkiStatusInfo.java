package pl.com.galmelix.codec;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.BitSet;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.k;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.v;
import org.mozilla.jss.asn1.yb;

import pl.com.galmelix.crypto.provider.texts.MessageManager;

public class PkiStatusInfo implements j {

    public static final int KIND_PLAIN = 0;
    public static final int KIND_SHIELDED = 1;
    public static final int KIND_SIGNED = 2;
    public static final int KIND_MAC = 3;
    public static final int KIND_SEALED = 4;
    public static final int KIND_WRAPPED = 5;
    public static final int KIND_TAGGED = 6;

    public static final int FLAG_NONE = 0;
    public static final int FLAG_ALT = 2;
    public static final int FLAG_EXT = 5;

    public static final int TAG_TIME = 0x0E;
    public static final int TAG_BOOL = 0x0F;
    public static final int TAG_SEQ  = 0x10;
    public static final int TAG_SET  = 0x11;
    public static final int TAG_LIMIT= 0x19;


    private oc version;
    private yb attributes;
    private k bits;
    private boolean bitsSet;


    public boolean isBitsSet() {
        return bitsSet;
    }


    public void setBitsSet(boolean bitsSet) {
        this.bitsSet = bitsSet;
    }

    public k getBits() {
        return this.bits;
    }


    public oc getVersion() {
        return this.version;
    }


    public yb getAttributes() {
        return this.attributes;
    }


    public PkiStatusInfo(int kindValue, k extensions) {
        this.version = new oc(kindValue);
        this.attributes = new yb();
        this.bits = extensions;
        this.bitsSet = true;
    }


    public PkiStatusInfo(int kindValue, int maxExtensionTag) {
        this.version = new oc(kindValue);
        this.attributes = new yb();
        initBits(maxExtensionTag);
    }


    public PkiStatusInfo(int kindValue) {
        this.version = new oc(kindValue);
        this.attributes = new yb();
        this.bitsSet = false;
    }


    public void setAttributes(yb optionalAttributes) {
        this.attributes = optionalAttributes;
    }


    public void initBits(int maxExtensionTag) {
        BitSet flags = new BitSet(maxExtensionTag + 1);
        flags.set(maxExtensionTag);
        this.bits = new k(flags, maxExtensionTag + 1);
        this.bitsSet = true;
    }


    private static final String messageKey = "utf8.encoding.error".intern();


    public void addString(String textValue) {
        try {
            attributes.a(new v(textValue));
        } catch (CharConversionException error) {
            org.mozilla.jss.util.f.a(MessageManager.getMessage(messageKey));
        }
    }


    public void addValue(v textValue) {
        attributes.a(textValue);
    }


    public static final dc TAG = yb.e;

    public dc a() {
        return TAG;
    }

    public void a(OutputStream ostream) throws IOException {
        a(TAG, ostream);
    }

    public void a(dc tag, OutputStream ostream) throws IOException {
        yb vector = new yb();
        vector.a(version);
        int extensions = attributes.a_3();
        if (!CertificateUtils.strictMode) {
            if (extensions > 0) {
                vector.a(attributes);
            }
            extensions = bitsSet ? 1 : 0;
        }
        if (extensions != 0) {
            vector.a(bits);
        }
        vector.a(tag, ostream);
    }


    private static final EnvelopeCodec CODEC = new EnvelopeCodec();

    public static EnvelopeCodec getCodec() {
        return CODEC;
    }

}
