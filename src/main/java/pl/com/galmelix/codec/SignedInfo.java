/*
 * Pairs a pb issuer with an e signature; the constructor appends both to the sequence field in
 * that order and also keeps them for the getters. With no setters, the cached sequence stays in
 * step with the fields, and both encode methods only write it.
 */
package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.yb;

public class SignedInfo implements org.mozilla.jss.asn1.j {

	private yb sequence;
	
	private pb issuer;
	private org.mozilla.jss.asn1.e signature;
	
	private static final dc tag;
	
	private static final SignedInfoTemplate template;
	
	static {
		
		tag = yb.e;
		
		template = new SignedInfoTemplate();
	}
	
	public SignedInfo(pb issuer, org.mozilla.jss.asn1.e signature) {
		this.sequence = new yb();
		sequence.a(issuer);
		sequence.a(signature);
		this.issuer = issuer;
		this.signature = signature;
	}
	public pb getIssuer() {
		return issuer;
	}
	public org.mozilla.jss.asn1.e getSignature() {
		return signature;
	}
	@Override
	public dc a() {
		return tag;
	}
	@Override
	public void a(OutputStream os) throws IOException {
		sequence.a(os);
	}
	@Override
	public void a(dc tag, OutputStream os)
			throws IOException {
		// Same content as a(OutputStream), written under the caller's tag instead of yb.e.
		sequence.a(tag, os);
	}
	public static SignedInfoTemplate getTemplate() {
		return template;
	}
	static dc getTag() {
		return tag;
	}
}
