/*
 * Decodes an EssCertId: the vb template reads an rb.d() element and then an IssuerSerial element,
 * and positions 0 and 1 go straight to the two-argument constructor.
 */
package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

public class EssCertIdTemplate implements org.mozilla.jss.asn1.h {

	private vb template;
	
	public EssCertIdTemplate() {
		template = new vb();
		template.a(rb.d());
		template.b(IssuerSerial.getTemplate());
	}
	
	@Override
	public boolean a(dc tag) {
		// EssCertId.getTag() is yb.e, the same value SignedInfo and TstInfo return, so this test
		// cannot tell those types apart.
		return EssCertId.getTag().equals(tag);
	}

	@Override
	public org.mozilla.jss.asn1.j a(InputStream is)
			throws InvalidBERException, IOException {
		
		return a(EssCertId.getTag(), is);
	}

	@Override
	public org.mozilla.jss.asn1.j a(dc tag, InputStream is)
			throws InvalidBERException, IOException {
		
		yb seq = (yb)template.a(tag, is);
		return new EssCertId(
				(rb) seq.a(0),
				(IssuerSerial) seq.a(1));
	}

}
