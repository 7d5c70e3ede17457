/*
 * Decodes a time-stamp token into TstInfo with a vb template whose entries are registered in the
 * order the encoder writes them, so positions 0 to 9 are version, policy, messageImprint,
 * serialNumber, genTime, accuracy, ordering, nonce, tsa and extensions. The four fields after
 * version go to the TstInfo constructor, and the rest are applied through setters.
 */
package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.hc;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

public class TstInfoTemplate implements org.mozilla.jss.asn1.h {

	vb template;
	
	public TstInfoTemplate() {
		template = new vb();
		template.a(oc.d());
		template.a(pb.e());
		template.a(MessageImprint.getTemplate());
		template.a(oc.d());
		template.a(hc.a_4());
		template.b(Accuracy.getDecoder());
		template.a(org.mozilla.jss.asn1.n.b(),
				TstInfo.getFalseValue());
		template.b(oc.d());
		template.b(new org.mozilla.jss.asn1.ib(new dc(0L),
				org.mozilla.jss.asn1.e.d()));
		
		ub extensionsTemplate =
				new ub(org.mozilla.jss.d.a.f.d());
		template.b(new dc(1L), extensionsTemplate);
	}
	
	@Override
	public boolean a(dc tag) {
		return TstInfo.tag.equals(tag);
	}

	@Override
	public org.mozilla.jss.asn1.j a(InputStream is)
			throws InvalidBERException, IOException {
		
		return a(TstInfo.tag, is);
	}

	@Override
	public org.mozilla.jss.asn1.j a(dc tag, InputStream is)
			throws InvalidBERException, IOException {
		
		boolean defaultFlag = CertificateUtils.strictMode;
		
		yb seq = (yb) template.a(tag, is);
		TstInfo tstInfo = new TstInfo(
				(pb) seq.a(1),
				(MessageImprint) seq.a(2),
				(oc) seq.a(3),
				(hc) seq.a(4));
		
		// Set separately because the constructor always starts at version 1.
		tstInfo.setVersion((oc) seq.a(0));
		
		// Optional positions are checked for null before their setters, so absent fields keep the
		// constructor's defaults; ordering at position 6 goes to setOrdering, which throws on
		// null.
		org.mozilla.jss.asn1.j entry = seq.a(5);
		if (!defaultFlag) {
			if (entry != null) {
				tstInfo.setAccuracy((Accuracy) seq.a(5));
			}
			tstInfo.setOrdering((org.mozilla.jss.asn1.n) seq.a(6));
			entry = seq.a(7);
		}
		if (!defaultFlag) {
			if (entry != null) {
				tstInfo.setNonce((oc) seq.a(7));
			}
			entry = seq.a(8);
		}
		if (!defaultFlag) {
			if (entry != null) {
				// The tsa element arrives wrapped under tag 0 and is unwrapped with a_3() before
				// being stored.
				tstInfo.setTsa(
						(org.mozilla.jss.asn1.e)
						((org.mozilla.jss.asn1.hb) seq.a(8)).a_3());
			}
			entry = seq.a(9);
		}
		if (entry != null) {
			tstInfo.setExtensions((yb) seq.a(9));
		}
		return tstInfo;
	}

}
