package pl.com.galmelix.crypto.settings;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.elements.TextElement;

public class ProviderReference extends TextElement {
	public static String tagName;
	private static final String[] encodedStrings;
	
	static {
		char[] messageChars = decodeChars("/sD^N\u0009g_UJ@uR^H\u0005~JN\u0005");
		String message = decodeText(messageChars);
		
		char[] endChars = decodeChars("k");
		String end = decodeText(endChars);
		
		String[] strings = { message, end };
		encodedStrings = strings;
		
		char[] tagChars = decodeChars("0bQML\u0004uL");
		tagName = decodeText(tagChars);
	}

	public byte[] serialize(String indent, String charset) {
		return serialize(tagName, indent, charset);
	}

	public static ProviderReference parse(Node node) throws XmlException {
		if (node.getLocalName().equals(tagName)) {
			ProviderReference result = new ProviderReference();
			result.setNode(node);
			result.setValue(DomSerializer.decode(node.getTextContent()));
			return result;
		}
		throw new XmlException(encodedStrings[0]
				+ tagName + encodedStrings[1]);
	}

	// strings shorter than two characters have their first character XOR-ed
	private static char[] decodeChars(String token) {
		char[] data = token.toCharArray();
		if (data.length < 2) {
			data[0] ^= 0x25;
		}
		return data;
	}

	// XOR-decodes the characters with a five-key cycle
	private static String decodeText(char[] data) {
		for (int i = 0;i < data.length; i++) {
			switch(i % 5) {
			case 0:
				data[i] ^= 96;
				break;
			case 1:
				data[i] ^= 16;
				break;
			case 2:
				data[i] ^= 62;
				break;
			case 3:
				data[i] ^= 59;
				break;
			default:
				data[i] ^= 37;
			}
		}
		return new String(data).intern();
	}
}
