/*
 * Decodes a SignedInfo: the vb template reads a pb.e() element and then an e.d() element, which
 * become the issuer and signature. EntryListTemplate reuses the instance from
 * SignedInfo.getTemplate() for each entry it reads.
 */
package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

public class SignedInfoTemplate implements org.mozilla.jss.asn1.h {

	private vb template;
	
	public SignedInfoTemplate() {
		super();
		template = new vb();
		template.a(pb.e());
		template.a(org.mozilla.jss.asn1.e.d());
	}

	@Override
	public boolean a(dc tag) {
		return SignedInfo.getTag().equals(tag);
	}

	@Override
	public org.mozilla.jss.asn1.j a(InputStream is) throws InvalidBERException, IOException {
		return a(SignedInfo.getTag(), is);
	}

	@Override
	public org.mozilla.jss.asn1.j a(dc tag, InputStream is)
			throws InvalidBERException, IOException {
		
		// Positions follow the order of the template.a calls in the constructor, so reordering
		// those calls breaks the casts below.
		yb seq = (yb) template.a(tag, is);
		return new SignedInfo((pb) seq.a(0), (org.mozilla.jss.asn1.e) seq.a(1));
	}

}
