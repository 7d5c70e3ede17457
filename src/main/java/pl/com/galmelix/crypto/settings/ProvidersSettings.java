package pl.com.galmelix.crypto.settings;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.provider.HardwareProvider;
import pl.com.galmelix.crypto.provider.ProvidersDescription;
import pl.com.galmelix.crypto.provider.SoftwareProvider;
import pl.com.galmelix.xml.XmlElementBase;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter;

public class ProvidersSettings extends XmlElementBase {
	static {
		// the element name is XOR-decoded with a five-key cycle
		String token = "\u000bWA\u001b[?@\\\u001e".intern();
		char[] data = token.toCharArray();
		for (int i = 0;i < data.length; i++) {
			switch(i % 5) {
			case 0:
				data[i] ^= 91;
				break;
			case 1:
				data[i] ^= 37;
				break;
			case 2:
				data[i] ^= 46;
				break;
			case 3:
				data[i] ^= 109;
				break;
			default:
				data[i] ^= 50;
			}
		}
		tagName = new String(data).intern();
	}
	
	public static String tagName;
	private ArrayList hardwareProviders;
	private ArrayList softwareProviders;

	public ProvidersSettings() {
		super();
		hardwareProviders = new ArrayList();
		softwareProviders = new ArrayList();
	}

	public ArrayList getHardwareProviders() {
		return hardwareProviders;
	}

	public void setHardwareProviders(ArrayList hardwareProviders) {
		this.hardwareProviders = hardwareProviders;
	}

	public ArrayList getSoftwareProviders() {
		return softwareProviders;
	}

	public void setSoftwareProviders(ArrayList softwareProviders) {
		this.softwareProviders = softwareProviders;
	}

	public HardwareProviderSettings[] toHardwareArray() {
		HardwareProviderSettings[] _hardwareProviders = new HardwareProviderSettings[hardwareProviders
				.size()];
		return (HardwareProviderSettings[]) hardwareProviders
				.toArray(_hardwareProviders);
	}

	public SoftwareProviderSettings[] toSoftwareArray() {
		SoftwareProviderSettings[] _softwareProviders = new SoftwareProviderSettings[softwareProviders
				.size()];
		return (SoftwareProviderSettings[]) softwareProviders
				.toArray(_softwareProviders);
	}

	private void addSoftwareProvider(SoftwareProviderSettings provider) {
		getSoftwareProviders().add(provider);
	}

	private void addHardwareProvider(HardwareProviderSettings provider) {
		getHardwareProviders().add(provider);
	}

	public byte[] serialize(String charset) {
		XmlWriter xmlw = new XmlWriter("", charset);
		xmlw.openTag(tagName, true);
		if ((hardwareProviders.size() > 0)
				|| (softwareProviders.size() > 0)) {
			HardwareProviderSettings[] hardwareProvidersArray = toHardwareArray();
			for ( int i = 0; i < hardwareProvidersArray.length; i++) {
				xmlw.write(hardwareProvidersArray[i].serialize("",
						charset));
			}
			SoftwareProviderSettings[] softwareProvidersArray = toSoftwareArray();
			for ( int i = 0; i < softwareProvidersArray.length; i++) {
				xmlw.write(softwareProvidersArray[i].serialize("", charset));
			}
		}
		xmlw.closeTag(tagName);
		return xmlw.toByteArray();
	}

	public static ProvidersSettings parse(Node node) throws XmlException {
		ProvidersSettings result = new ProvidersSettings();
		result.setNode(node);
		NodeList nl = node.getChildNodes();
		for ( int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getLocalName() == null) {
				continue;
			}
			if (nl.item(i).getLocalName().equals(
							SoftwareProviderSettings.tagName)) {
				result.addSoftwareProvider(SoftwareProviderSettings
						.parse(nl.item(i)));
			} else if (nl.item(i).getLocalName().equals(
					HardwareProviderSettings.tagName)) {
				result.addHardwareProvider(HardwareProviderSettings
						.parse(nl.item(i)));
			}
		}
		return result;
	}

	public ProvidersDescription toProvidersDescription()
			throws URISyntaxException {
		ProvidersDescription pd = new ProvidersDescription();
		HardwareProviderSettings[] hps = toHardwareArray();
		for ( int i = 0; i < hps.length; i++) {

			pd.addProvider(new HardwareProvider(hps[i].getProvider().getValue(), hps[i]
					.getDetail().toUri()));
		}
		SoftwareProviderSettings[] sps = toSoftwareArray();
		for ( int j = 0; j < sps.length; j++) {
			URI[] details = new URI[sps[j].getDetails().length];
			for ( int k = 0; k < details.length; k++) {
				details[k] = sps[j].getDetails()[k].toUri();
			}
			pd.addProvider(new SoftwareProvider(sps[j].getProvider().getValue(),
					details));
		}
		return pd;
	}
}
