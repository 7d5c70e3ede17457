/*
 * Decodes an AttributeSet from two positions read by a vb template built once in the constructor:
 * a pb.e() element, then a ub built over the shared SignedInfo template. a(dc) matches, and
 * a(InputStream) decodes with, the tag from AttributeSet.getTag().
 */
package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

public class EntryListTemplate implements org.mozilla.jss.asn1.h {

	private vb template;
	
	public EntryListTemplate() {
		super();
		template = new vb();
		template.a(pb.e());
		ub seq = new ub(SignedInfo.getTemplate());
		template.b(seq);
	}

	@Override
	public boolean a(dc tag) {
		return AttributeSet.getTag().equals(tag);
	}

	@Override
	public org.mozilla.jss.asn1.j a(InputStream is) throws InvalidBERException, IOException {
		return a(AttributeSet.getTag(), is);
	}

	@Override
	public org.mozilla.jss.asn1.j a(dc tag, InputStream is)
			throws InvalidBERException, IOException {
		
		yb seq = (yb) template.a(tag, is);
		AttributeSet e = null;
		// Position 1 can come back null, and then the one-argument AttributeSet constructor is
		// used instead of passing a null second part.
		if (seq.a(1) == null) {
			e = new AttributeSet((pb) seq.a(0));
		} else {
			e = new AttributeSet((pb) seq.a(0), (yb) seq.a(1));
			if (!CertificateUtils.strictMode) {
				return e;
			}
			e = new AttributeSet((pb) seq.a(0), (yb) seq.a(1));
		}
		
		return e;
	}

}
