package pl.com.galmelix.crypto.settings;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlElementBase;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter;
import pl.com.galmelix.xml.types.UriElement;

public class HardwareProviderSettings extends XmlElementBase {
	private ProviderReference provider = null;
	private UriElement detail = null;
	public static String tagName;
	private static final String[] encodedStrings;
	
	static {
		char[] detailChars = decodeChars("Bm\u0019\u000b`|}");
		String detailTag = decodeText(detailChars);
		
		char[] prefixChars = decodeChars("2%VT!Jk\u0008\r`yg\u001aYr~v\u0001\u0160uas\u0002C!ee\u0009\r`.t\u0009\u0003dt$\u0019\u0010cbm\u0014\rde\u011d[)JMWXH0.)VG");
		String prefix = decodeText(prefixChars);
		
		String[] strings = { detailTag, prefix };
		encodedStrings = strings;
		
		char[] tagChars = decodeChars("Fe\u0009\u001dvov\u001e)sar\u0012\u001dd|");
		tagName = decodeText(tagChars);
	}

	public ProviderReference getProvider() {
		return provider;
	}

	public void setProvider(ProviderReference provider) {
		this.provider = provider;
	}

	public UriElement getDetail() {
		return detail;
	}

	public void setDetail(UriElement detail) {
		this.detail = detail;
	}

	public byte[] serialize(String indent, String charset) {
		XmlWriter xmlw = new XmlWriter(indent, charset);
		xmlw.writePrefix(encodedStrings[1], true);
		xmlw.openTag(tagName,enabled);
		xmlw.write(provider.serialize(indent + "", charset));
		xmlw.write(detail.serialize(indent + "", charset));
		xmlw.closeTag(tagName);
		byte[]ret = xmlw.toByteArray();
		return ret;
	}

	public static HardwareProviderSettings parse(Node node) throws XmlException {
		HardwareProviderSettings result = new HardwareProviderSettings();
		result.setNode(node);
		NodeList nl = node.getChildNodes();
		for ( int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getLocalName() == null) {
				continue;
			}
			if (nl.item(i).getLocalName().equals(
							ProviderReference.tagName)) {
				result.setProvider(ProviderReference.parse(nl.item(i)));
			} else if (nl.item(i).getLocalName().equals(encodedStrings[0])) {
				result.setDetail(UriElement.parse(nl.item(i)));
			}
		}
		return result;
	}

	// strings shorter than two characters have their first character XOR-ed
	private static char[] decodeChars(String token) {
		char[] data = token.toCharArray();
		if (data.length < 2) {
			data[0] ^= 1;
		}
		return data;
	}

	// XOR-decodes the characters with a five-key cycle
	private static String decodeText(char[] data) {
		for (int i = 0;i < data.length; i++) {
			switch(i % 5) {
			case 0:
				data[i] ^= 14;
				break;
			case 1:
				data[i] ^= 4;
				break;
			case 2:
				data[i] ^= 123;
				break;
			case 3:
				data[i] ^= 121;
				break;
			default:
				data[i] ^= 1;
			}
		}
		return new String(data).intern();
	}
}
