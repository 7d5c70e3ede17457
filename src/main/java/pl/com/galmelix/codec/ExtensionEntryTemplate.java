package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

public class ExtensionEntryTemplate implements org.mozilla.jss.asn1.h {

	private vb template;
	
	public ExtensionEntryTemplate() {
		template = new vb();
		template.a(rb.d());
		template.b(ExtensionValue.getTemplate());
	}
	
	@Override
	public boolean a(dc tag) {
		return ExtensionEntry.getTag().equals(tag);
	}

	@Override
	public org.mozilla.jss.asn1.j a(InputStream is)
			throws InvalidBERException, IOException {
		
		return a(ExtensionEntry.getTag(), is);
	}

	@Override
	public org.mozilla.jss.asn1.j a(dc tag, InputStream is)
			throws InvalidBERException, IOException {
		
		yb seq = (yb)template.a(tag, is);
		ExtensionEntry entry = new ExtensionEntry(
				(rb) seq.a(0),
				(ExtensionValue) seq.a(1));
		
		return entry;
	}

}
