/*
 * Holds a cert hash and an optional IssuerSerial, and encodes them by writing the cached sequence
 * field rather than the fields themselves. The constructors append the parts directly, while each
 * setter rebuilds the sequence with yb.of, so the output follows the latest values.
 * EssCertIdTemplate, shared through getTemplate, turns encoded input back into an instance.
 */
package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.yb;

public class EssCertId implements org.mozilla.jss.asn1.j {

	private yb sequence;
	
	private rb certHash = null;
	private IssuerSerial issuerSerial;
	
	private static final dc tag;
	
	private static final EssCertIdTemplate template;
	
	static {
		tag = yb.e;
		
		template = new EssCertIdTemplate();
	}
	
	public EssCertId(rb certHash, IssuerSerial issuerSerial) {
		this.issuerSerial = null;
		
		this.certHash = certHash;
		this.issuerSerial = issuerSerial;
		sequence = new yb();
		sequence.a(certHash);
		sequence.a(issuerSerial);
	}
	
	/**
	 * Leaves issuerSerial null and appends only certHash, so later setters pass that null into
	 * yb.of.
	 */
	public EssCertId(rb certHash) {
		this.issuerSerial = null;
		
		this.certHash = certHash;
		sequence = new yb();
		sequence.a(certHash);
	}

	public rb getCertHash() {
		return certHash;
	}
	public void setCertHash(rb certHash) {
		this.certHash = certHash;
		sequence = yb.of(this.certHash, this.issuerSerial);
	}
	public IssuerSerial getIssuerSerial() {
		return issuerSerial;
	}
	public void setIssuerSerial(IssuerSerial issuerSerial) {
		this.issuerSerial = issuerSerial;
		sequence = yb.of(this.certHash, this.issuerSerial);
	}
	@Override
	public dc a() {
		return tag;
	}
	@Override
	public void a(OutputStream os) throws IOException {
		// Both encode methods write the cached sequence, which is why any new setter must rebuild
		// it too.
		sequence.a(os);
	}
	@Override
	public void a(dc tag, OutputStream os)
			throws IOException {
		sequence.a(tag, os);
	}
	public static EssCertIdTemplate getTemplate() {
		return template;
	}
	static dc getTag() {
		return tag;
	}
	
}
