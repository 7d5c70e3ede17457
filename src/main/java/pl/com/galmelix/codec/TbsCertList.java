package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.hc;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.yb;

public class TbsCertList implements org.mozilla.jss.asn1.j {

	static final dc tag;

	private static final org.mozilla.jss.asn1.n falseValue;
	
	private oc version;
	private pb issuer;
	private MessageImprint revoked;
	private oc thisUpdate;
	private hc nextUpdate;
	private TaggedTriple extensions;
	private org.mozilla.jss.asn1.n signatureInfo;
	private org.mozilla.jss.asn1.e authorityKey;
	private oc crlNumber;
	private yb entries;
	
	private static final TbsCertListTemplate entryTemplate;
	
	static {
		
		falseValue = new org.mozilla.jss.asn1.n(false);
		
		tag = yb.e;
		
		entryTemplate = new TbsCertListTemplate();
	}
	
	
	
	public TbsCertList(pb issuer, MessageImprint revoked,
			oc thisUpdate, hc nextUpdate) {
		version = new oc(1L);
		signatureInfo = falseValue;
		entries = new yb();
		
		this.issuer = issuer;
		this.revoked = revoked;
		this.thisUpdate = thisUpdate;
		this.nextUpdate = nextUpdate;
	}
	public oc getVersion() {
		return version;
	}
	public void setVersion(oc version) {
		checkNotNull(version);
		this.version = version;
	}
	public void setIssuer(pb issuer) {
		this.issuer = issuer;
	}
	public pb getIssuer() {
		return issuer;
	}
	public MessageImprint getRevoked() {
		return revoked;
	}
	public void setRevoked(MessageImprint revoked) {
		this.revoked = revoked;
	}
	public oc getThisUpdate() {
		return thisUpdate;
	}
	public void setThisUpdate(oc thisUpdate) {
		this.thisUpdate = thisUpdate;
	}
	public hc getNextUpdate() {
		return nextUpdate;
	}
	public void setNextUpdate(hc nextUpdate) {
		this.nextUpdate = nextUpdate;
	}

	public TaggedTriple getExtensions() {
		return extensions;
	}
	public void setExtensions(TaggedTriple extensions) {
		this.extensions = extensions;
	}
	public org.mozilla.jss.asn1.n getSignatureInfo() {
		return signatureInfo;
	}
	public void setSignatureInfo(org.mozilla.jss.asn1.n algorithmInfo) {
		checkNotNull(algorithmInfo);
		this.signatureInfo = algorithmInfo;
	}
	public oc getCrlNumber() {
		return crlNumber;
	}
	public void setCrlNumber(oc number) {
		this.crlNumber = number;
	}
	public boolean hasCrlNumber() {
		if (crlNumber != null) {
			return true;
		}
		return false;
	}
	public boolean hasAuthorityKey() {
		if (authorityKey != null) {
			return true;
		}
		return false;
	}
	public void setAuthorityKey(org.mozilla.jss.asn1.e key) {
		this.authorityKey = key;
	}
	public org.mozilla.jss.asn1.e getAuthorityKey() {
		return authorityKey;
	}

	public boolean hasEntries() {
		int size = this.entries.a_3();
		if (!CertificateUtils.strictMode) {
			if (size > 0) {
				return true;
			} else {
				return false;
			}
		}
		
		return ((size & 1) > 0);
	}
	public yb getEntries() {
		return entries;
	}

	public boolean containsIssuer (pb issuer) {
		if (findEntry(issuer) != null) {
			return true;
		}
		return false;
	}
	public org.mozilla.jss.d.a.f findEntry (pb issuer) {
		org.mozilla.jss.d.a.f ret = null;
		boolean defaultFlag = CertificateUtils.strictMode;
		
		int size = entries.a_3();
		for (int i = 0; i < size; i++) {
			defaultFlag = false;
			
			org.mozilla.jss.d.a.f entry = (org.mozilla.jss.d.a.f) entries.a(i);
			if (issuer.equals(entry.a_3())) {
				ret = entry;
				break;
			}
		}
		
		return ret;
	}
	public void setEntries(yb entries) {
		checkNotNull(entries);
		this.entries = entries;
	}
	
	public void addEntry(org.mozilla.jss.d.a.f entry) {
		entries.a(entry);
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
		
		seq.a(issuer);
		
		seq.a(revoked);
		
		seq.a(thisUpdate);
		
		seq.a(nextUpdate);
		
		if (!defaultFlag && (extensions != null)) {
			seq.a(extensions);
		}
		
		if (!defaultFlag && (signatureInfo.a_3())) {
			seq.a(new org.mozilla.jss.asn1.n(true));
		}
		
		if (!defaultFlag && (crlNumber != null)) {
			seq.a(crlNumber);
		}
		
		if (!defaultFlag && (authorityKey != null)) {
			seq.a(new org.mozilla.jss.asn1.hb(new dc(0L),
					authorityKey));
		}
		
		if (!defaultFlag && entries.a_3() > 0) {
			seq.a(new dc(1L), entries);
		}
		
		// with the flag set only the entry list itself is written
		yb out = defaultFlag ? entries : seq;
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
	public static TbsCertListTemplate getEntryTemplate() {
		return entryTemplate;
	}
	static org.mozilla.jss.asn1.n getFalseValue() {
		return falseValue;
	}
	
}
