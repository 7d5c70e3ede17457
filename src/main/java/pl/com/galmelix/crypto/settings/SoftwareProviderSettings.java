package pl.com.galmelix.crypto.settings;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlElementBase;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter;
import pl.com.galmelix.xml.types.UriElement;

public class SoftwareProviderSettings extends XmlElementBase {
	private ProviderReference provider = null;
	private UriElement[] details = null;
	public static String tagName;
	private static final String[] encodedStrings;
	
	static {
		char[] detailChars = decodeChars("\u0002\u0010\u0002i\u0016%\u0010");
		String detailTag = decodeText(detailChars);
		
		char[] prefixChars = decodeChars("uTV\u0002_\r\u001a\u0008[\u001e>\u0016\u001a\u000f\u000f;\u001a\u001c]\u001e$\u001a\u000cVEi\u0005\u0017F\u0014 U+d<\u001aVJ\u001d_dXE");
		String prefix = decodeText(prefixChars);
		
		String[] strings = { detailTag, prefix };
		encodedStrings = strings;
		
		char[] tagChars = decodeChars("\u001a\u001a\u001d[\u0008(\u0007\u001e\u007f\r&\u0003\u0012K\u001a;");
		tagName = decodeText(tagChars);
	}

	public ProviderReference getProvider() {
		return provider;
	}

	public void setProvider(ProviderReference provider) {
		this.provider = provider;
	}

	public UriElement[] getDetails() {
		return details;
	}

	public void setDetails(UriElement[] details) {
		this.details = details;
	}

	public byte[] serialize(String indent, String charset) {
		XmlWriter xmlw = new XmlWriter(indent, charset);
		xmlw.writePrefix(encodedStrings[1], true);
		xmlw.openTag(tagName, enabled);
		xmlw.write(provider.serialize(indent + "", charset));
		for ( int i = 0;; i++) {
			if (i >= details.length)
				break;
			xmlw.write(details[i].serialize(indent + "", charset));
		}
		xmlw.closeTag(tagName);
		return xmlw.toByteArray();
	}

	public static SoftwareProviderSettings parse(Node node) throws XmlException {
		SoftwareProviderSettings result = new SoftwareProviderSettings();
		result.setNode(node);
		ArrayList details = new ArrayList();
		NodeList nl = node.getChildNodes();
		for ( int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getLocalName() == null) {
				continue;
			}
			if (nl.item(i).getLocalName().equals(
							ProviderReference.tagName)) {
				result.setProvider(ProviderReference.parse(nl.item(i)));
			} else if (nl.item(i).getLocalName().equals(encodedStrings[0])) {
				details.add(UriElement.parse(nl.item(i)));
			}
		}
		result.setDetails((UriElement[]) details
				.toArray(new UriElement[details.size()]));
		return result;
	}

	// strings shorter than two characters have their first character XOR-ed
	private static char[] decodeChars(String token) {
		char[] data = token.toCharArray();
		if (data.length < 2) {
			data[0] ^= 0x7f;
		}
		return data;
	}

	// XOR-decodes the characters with a five-key cycle
	private static String decodeText(char[] data) {
		for (int i = 0;i < data.length; i++) {
			switch(i % 5) {
			case 0:
				data[i] ^= 73;
				break;
			case 1:
				data[i] ^= 117;
				break;
			case 2:
				data[i] ^= 123;
				break;
			case 3:
				data[i] ^= 47;
				break;
			default:
				data[i] ^= 127;
			}
		}
		return new String(data).intern();
	}
}
