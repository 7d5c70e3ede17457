/*
 * Holds a status code, a list of text entries and an optional failure bit field, and writes them
 * in that order under TAG. The three constructors differ only in how the failure part is set:
 * given directly, built from one bit number by initFailInfo, or left unset. Which parts are
 * written depends on CertificateUtils.strictMode and failInfoSet, as decided in a(dc,
 * OutputStream). Decoding goes through the shared PkiStatusInfoTemplate returned by getCodec.
 */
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

    public static final int GRANTED = 0;
    public static final int GRANTED_WITH_MODS = 1;
    public static final int REJECTION = 2;
    public static final int WAITING = 3;
    public static final int REVOCATION_WARNING = 4;
    public static final int REVOCATION_NOTIFICATION = 5;
    public static final int KEY_UPDATE_WARNING = 6;

    /**
     * These and the constants below are bit positions for initFailInfo and the int-pair
     * constructor, not status values; for example, SYSTEM_FAILURE is bit 25.
     */
    public static final int BAD_ALG = 0;
    public static final int BAD_REQUEST = 2;
    public static final int BAD_DATA_FORMAT = 5;

    public static final int TIME_NOT_AVAILABLE = 0x0E;
    public static final int UNACCEPTED_POLICY = 0x0F;
    public static final int UNACCEPTED_EXTENSION = 0x10;
    public static final int ADD_INFO_NOT_AVAILABLE = 0x11;
    public static final int SYSTEM_FAILURE = 0x19;


    private oc status;
    private yb statusString;
    private k failInfo;
    /**
     * Set by the failInfo constructor, the failure-bit constructor and initFailInfo, and cleared
     * by the status-only constructor; in non-strict mode it alone decides whether failInfo is
     * written.
     */
    private boolean failInfoSet;


    public boolean isFailInfoSet() {
        return failInfoSet;
    }


    public void setFailInfoSet(boolean failInfoSet) {
        this.failInfoSet = failInfoSet;
    }

    public k getFailInfo() {
        return this.failInfo;
    }


    public oc getStatus() {
        return this.status;
    }


    public yb getStatusString() {
        return this.statusString;
    }


    public PkiStatusInfo(int status, k failInfo) {
        this.status = new oc(status);
        this.statusString = new yb();
        this.failInfo = failInfo;
        this.failInfoSet = true;
    }


    public PkiStatusInfo(int status, int failureBit) {
        this.status = new oc(status);
        this.statusString = new yb();
        initFailInfo(failureBit);
    }


    public PkiStatusInfo(int status) {
        this.status = new oc(status);
        this.statusString = new yb();
        this.failInfoSet = false;
    }


    public void setStatusString(yb statusString) {
        this.statusString = statusString;
    }


    /**
     * Builds a bit field with only failureBit set and a length of failureBit+1; for
     * BAD_DATA_FORMAT (5) that is bit 5 set in 6 bits. A negative failureBit makes the BitSet
     * calls throw.
     */
    public void initFailInfo(int failureBit) {
        BitSet flags = new BitSet(failureBit + 1);
        flags.set(failureBit);
        this.failInfo = new k(flags, failureBit + 1);
        this.failInfoSet = true;
    }


    /**
     * Lookup key for the message used when addString cannot convert its text.
     */
    private static final String messageKey = "utf8.encoding.error".intern();


    /**
     * If the text cannot be converted, the message looked up under messageKey is handed to f.a and
     * nothing is added to statusString.
     */
    public void addString(String textValue) {
        try {
            statusString.a(new v(textValue));
        } catch (CharConversionException error) {
            org.mozilla.jss.util.f.a(MessageManager.getMessage(messageKey));
        }
    }


    public void addValue(v textValue) {
        statusString.a(textValue);
    }


    public static final dc TAG = yb.e;

    public dc a() {
        return TAG;
    }

    public void a(OutputStream ostream) throws IOException {
        a(TAG, ostream);
    }

    /**
     * In non-strict mode the text list is written only when a_3() is above zero, and failInfo only
     * when failInfoSet is true; status 2 with no texts and a set failure bit yields status then
     * failInfo. In strict mode the text list is never written, and failInfo is written when a_3()
     * of the text list is nonzero.
     */
    public void a(dc tag, OutputStream ostream) throws IOException {
        yb vector = new yb();
        vector.a(status);
        int extensions = statusString.a_3();
        if (!CertificateUtils.strictMode) {
            if (extensions > 0) {
                vector.a(statusString);
            }
            extensions = failInfoSet ? 1 : 0;
        }
        if (extensions != 0) {
            vector.a(failInfo);
        }
        vector.a(tag, ostream);
    }


    /**
     * One decoder instance is shared by every caller of getCodec.
     */
    private static final PkiStatusInfoTemplate CODEC = new PkiStatusInfoTemplate();

    public static PkiStatusInfoTemplate getCodec() {
        return CODEC;
    }

}
