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
		String[] arrayOfStrings = new String[2];
		// each string is XOR-decoded with a five-key cycle
		char[] arrayOfChar = ".Gs\u007f,\u0004E||+\u0017Giy-\u0003uxd6\u0004Hzc".toCharArray();
		for (int i = 0; i < arrayOfChar.length; i++) {
			switch(i % 5) {
			case 0:
				arrayOfChar[i] ^= 109;
				break;
			case 1:
				arrayOfChar[i] ^= 38;
				break;
			case 2:
				arrayOfChar[i] ^= 29;
				break;
			case 3:
				arrayOfChar[i] ^= 16;
				break;
			default:
				arrayOfChar[i] ^= 66;
			}
		}
		tagName = new String(arrayOfChar).intern();
		char[] arrayOfChar1 = ")Ozu1\u0019gqw-\u001fOix/".toCharArray();
		for (int j = 0; j < arrayOfChar1.length; j++) {
			switch(j % 5) {
			case 0:
				arrayOfChar1[j] ^= 109;
				break;
			case 1:
				arrayOfChar1[j] ^= 38;
				break;
			case 2:
				arrayOfChar1[j] ^= 29;
				break;
			case 3:
				arrayOfChar1[j] ^= 16;
				break;
			default:
				arrayOfChar1[j] ^= 66;
			}
		}
		arrayOfStrings[0] = new String(arrayOfChar1).intern();
		char[] arrayOfChar2 = ".Gs\u007f,\u0004E||+\u0017Giy-\u0003kxd*\u0002B".toCharArray();
		for (int j = 0; j < arrayOfChar2.length; j++) {
			switch(j % 5) {
			case 0:
				arrayOfChar2[j] ^= 109;
				break;
			case 1:
				arrayOfChar2[j] ^= 38;
				break;
			case 2:
				arrayOfChar2[j] ^= 29;
				break;
			case 3:
				arrayOfChar2[j] ^= 16;
				break;
			default:
				arrayOfChar2[j] ^= 66;
			}
		}
		arrayOfStrings[1] = new String(arrayOfChar2).intern();
		encodedStrings = arrayOfStrings;
	}
	
	public static CanonicalizationSettings parse(Node node) {
		CanonicalizationSettings result = new CanonicalizationSettings();
		NodeList ll = node.getChildNodes();
		for (int i = 0; i < ll.getLength(); i++) {
			if (ll.item(i).getLocalName() == null) {
				continue;
			}
			if (ll.item(i).getLocalName().equals(result.canonicalizationTag)) {
				result.setCanonicalization(CanonicalizationAlgorithm.getFromString(TextElement.readText(ll.item(i)
						.getChildNodes().item(0))));
			} else if (ll.item(i).getLocalName().equals(result.digestTag)) {
				result.setDigestAlgorithm(SupportedDigestAlgorithm.valueOf(TextElement.readText(ll.item(i)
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
