package pl.com.galmelix.crypto.settings;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.library.CanonicalizationAlgorithm;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.xml.XmlElementBase;
import pl.com.galmelix.xml.elements.TextElement;

public class CanonicalizationSettings extends XmlElementBase {
	public static final String tagName;
	private String canonicalizationTag = encodedStrings[1];
	private String digestTag = encodedStrings[0];
	private CanonicalizationAlgorithm canonicalization = CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS;
	private SupportedDigestAlgorithm digestAlgorithm = SupportedDigestAlgorithm.SHA1;
	private static final String[] encodedStrings;
	
	static {
		String[] strings = new String[2];
		// each string is XOR-decoded with a five-key cycle
		char[] tagChars = ".Gs\u007f,\u0004E||+\u0017Giy-\u0003uxd6\u0004Hzc".toCharArray();
		for (int i = 0; i < tagChars.length; i++) {
			switch(i % 5) {
			case 0:
				tagChars[i] ^= 109;
				break;
			case 1:
				tagChars[i] ^= 38;
				break;
			case 2:
				tagChars[i] ^= 29;
				break;
			case 3:
				tagChars[i] ^= 16;
				break;
			default:
				tagChars[i] ^= 66;
			}
		}
		tagName = new String(tagChars).intern();
		char[] digestChars = ")Ozu1\u0019gqw-\u001fOix/".toCharArray();
		for (int j = 0; j < digestChars.length; j++) {
			switch(j % 5) {
			case 0:
				digestChars[j] ^= 109;
				break;
			case 1:
				digestChars[j] ^= 38;
				break;
			case 2:
				digestChars[j] ^= 29;
				break;
			case 3:
				digestChars[j] ^= 16;
				break;
			default:
				digestChars[j] ^= 66;
			}
		}
		strings[0] = new String(digestChars).intern();
		char[] canonicalizationChars = ".Gs\u007f,\u0004E||+\u0017Giy-\u0003kxd*\u0002B".toCharArray();
		for (int j = 0; j < canonicalizationChars.length; j++) {
			switch(j % 5) {
			case 0:
				canonicalizationChars[j] ^= 109;
				break;
			case 1:
				canonicalizationChars[j] ^= 38;
				break;
			case 2:
				canonicalizationChars[j] ^= 29;
				break;
			case 3:
				canonicalizationChars[j] ^= 16;
				break;
			default:
				canonicalizationChars[j] ^= 66;
			}
		}
		strings[1] = new String(canonicalizationChars).intern();
		encodedStrings = strings;
	}
	
	public static CanonicalizationSettings parse(Node node) {
		CanonicalizationSettings result = new CanonicalizationSettings();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getLocalName() == null) {
				continue;
			}
			if (children.item(i).getLocalName().equals(result.canonicalizationTag)) {
				result.setCanonicalization(CanonicalizationAlgorithm.getFromString(TextElement.readText(children.item(i)
						.getChildNodes().item(0))));
			} else if (children.item(i).getLocalName().equals(result.digestTag)) {
				result.setDigestAlgorithm(SupportedDigestAlgorithm.valueOf(TextElement.readText(children.item(i)
						.getChildNodes().item(0))));
			}
		}
		return result;
	}

	public void setCanonicalization(CanonicalizationAlgorithm canonicalization) {
		this.canonicalization = canonicalization;
	}

	public CanonicalizationAlgorithm getCanonicalization() {
		return canonicalization;
	}

	public void setDigestAlgorithm(SupportedDigestAlgorithm digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	public SupportedDigestAlgorithm getDigestAlgorithm() {
		return digestAlgorithm;
	}
}
