/*
 * Holds the fields of a time-stamp token and encodes them in fixed order: version, policy,
 * messageImprint, serialNumber and genTime always, then, when CertificateUtils.strictMode is off,
 * accuracy, ordering, nonce, tsa and extensions only when set. A new instance starts at version 1
 * with ordering set to the shared falseValue and a fresh yb for extensions, leaving accuracy,
 * nonce and tsa null. The flag is read on every encode call, and TstInfoTemplate decodes the same
 * layout back into an instance.
 */
package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.hc;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.yb;

/** TSTInfo z RFC 3161 (treść znacznika czasu); szablon: {@link TstInfoTemplate}. */
public class TstInfo implements org.mozilla.jss.asn1.j {

	static final dc tag;

	private static final org.mozilla.jss.asn1.n falseValue;
	
	private oc version;
	private pb policy;
	private MessageImprint messageImprint;
	private oc serialNumber;
	private hc genTime;
	private Accuracy accuracy;
	private org.mozilla.jss.asn1.n ordering;
	private org.mozilla.jss.asn1.e tsa;
	private oc nonce;
	private yb extensions;
	
	private static final TstInfoTemplate template;
	
	static {
		
		// falseValue must be assigned before the template is built, because the TstInfoTemplate
		// constructor calls getFalseValue while this class is still initializing and would
		// otherwise get null.
		falseValue = new org.mozilla.jss.asn1.n(false);
		
		tag = yb.e;
		
		template = new TstInfoTemplate();
	}
	
	
	
	/**
	 * Ordering starts as falseValue so the encoder can call a_3() on it without a null check.
	 */
	public TstInfo(pb policy, MessageImprint messageImprint,
			oc serialNumber, hc genTime) {
		version = new oc(1L);
		ordering = falseValue;
		extensions = new yb();
		
		this.policy = policy;
		this.messageImprint = messageImprint;
		this.serialNumber = serialNumber;
		this.genTime = genTime;
	}
	public oc getVersion() {
		return version;
	}
	public void setVersion(oc version) {
		checkNotNull(version);
		this.version = version;
	}
	public void setPolicy(pb policy) {
		this.policy = policy;
	}
	public pb getPolicy() {
		return policy;
	}
	public MessageImprint getMessageImprint() {
		return messageImprint;
	}
	public void setMessageImprint(MessageImprint messageImprint) {
		this.messageImprint = messageImprint;
	}
	public oc getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(oc serialNumber) {
		this.serialNumber = serialNumber;
	}
	public hc getGenTime() {
		return genTime;
	}
	public void setGenTime(hc genTime) {
		this.genTime = genTime;
	}

	public Accuracy getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(Accuracy accuracy) {
		this.accuracy = accuracy;
	}
	public org.mozilla.jss.asn1.n getOrdering() {
		return ordering;
	}
	public void setOrdering(org.mozilla.jss.asn1.n ordering) {
		// Null is refused here and in setVersion and setExtensions because encoding and
		// hasExtensions use these fields directly.
		checkNotNull(ordering);
		this.ordering = ordering;
	}
	public oc getNonce() {
		return nonce;
	}
	public void setNonce(oc nonce) {
		this.nonce = nonce;
	}
	public boolean hasNonce() {
		if (nonce != null) {
			return true;
		}
		return false;
	}
	public boolean hasTsa() {
		if (tsa != null) {
			return true;
		}
		return false;
	}
	public void setTsa(org.mozilla.jss.asn1.e tsa) {
		this.tsa = tsa;
	}
	public org.mozilla.jss.asn1.e getTsa() {
		return tsa;
	}

	public boolean hasExtensions() {
		int size = this.extensions.a_3();
		if (!CertificateUtils.strictMode) {
			if (size > 0) {
				return true;
			} else {
				return false;
			}
		}
		
		return ((size & 1) > 0);
	}
	public yb getExtensions() {
		return extensions;
	}

	public boolean containsExtension (pb oid) {
		if (findExtension(oid) != null) {
			return true;
		}
		return false;
	}
	/**
	 * Scans entries in order and returns the first whose a_3() equals oid; when size is 0 or
	 * nothing matches, null is returned, and containsExtension is a null test on this result.
	 */
	public org.mozilla.jss.d.a.f findExtension (pb oid) {
		org.mozilla.jss.d.a.f ret = null;
		boolean defaultFlag = CertificateUtils.strictMode;
		
		int size = extensions.a_3();
		for (int i = 0; i < size; i++) {
			defaultFlag = false;
			
			org.mozilla.jss.d.a.f entry = (org.mozilla.jss.d.a.f) extensions.a(i);
			if (oid.equals(entry.a_3())) {
				ret = entry;
				break;
			}
		}
		
		return ret;
	}
	public void setExtensions(yb extensions) {
		checkNotNull(extensions);
		this.extensions = extensions;
	}
	
	/**
	 * The call goes to whichever yb setExtensions last stored, not to a copy.
	 */
	public void addExtension(org.mozilla.jss.d.a.f extension) {
		extensions.a(extension);
	}
	
	@Override
	public void a(OutputStream os) throws IOException {
		a(tag, os);
	}
	@Override
	public void a(dc tag, OutputStream os)
			throws IOException {
		
		boolean defaultFlag = CertificateUtils.strictMode;
		
		yb seq = new yb();
		
		seq.a(version);
		
		seq.a(policy);
		
		seq.a(messageImprint);
		
		seq.a(serialNumber);
		
		seq.a(genTime);
		
		if (!defaultFlag && (accuracy != null)) {
			seq.a(accuracy);
		}
		
		// A false ordering is left out entirely; TstInfoTemplate registers falseValue with the
		// ordering position.
		if (!defaultFlag && (ordering.a_3())) {
			seq.a(new org.mozilla.jss.asn1.n(true));
		}
		
		if (!defaultFlag && (nonce != null)) {
			seq.a(nonce);
		}
		
		// tsa and extensions go under tags 0 and 1; TstInfoTemplate uses the same two numbers, so
		// changing either side breaks decoding of the other.
		if (!defaultFlag && (tsa != null)) {
			seq.a(new org.mozilla.jss.asn1.hb(new dc(0L),
					tsa));
		}
		
		if (!defaultFlag && extensions.a_3() > 0) {
			seq.a(new dc(1L), extensions);
		}
		
		// with the flag set only the extension list itself is written
		yb out = defaultFlag ? extensions : seq;
		out.a(tag, os);
	}
	@Override
	public dc a() {
		return tag;
	}
	private void checkNotNull(Object o) {
		if (o == null) {
			throw new NullPointerException();
		}
	}
	public static TstInfoTemplate getTemplate() {
		return template;
	}
	static org.mozilla.jss.asn1.n getFalseValue() {
		return falseValue;
	}
	
}
