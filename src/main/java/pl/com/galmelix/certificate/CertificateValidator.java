package pl.com.galmelix.certificate;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.mozilla.jss.asn1.InvalidBERException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.cache.ExpiringCache;
import pl.com.galmelix.crypto.common.utils.DebugLog;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.signing.SignatureChecker;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.model.Extension;
import pl.com.galmelix.xml.model.ListPointer;
import pl.com.galmelix.xml.model.PointerInformation;
import pl.com.galmelix.xml.model.PostalAddress;
import pl.com.galmelix.xml.model.Qualifications;
import pl.com.galmelix.xml.model.SchemeInformation;
import pl.com.galmelix.xml.model.SchemeTerritory;
import pl.com.galmelix.xml.model.ServiceHistoryEntry;
import pl.com.galmelix.xml.model.ServiceInformation;
import pl.com.galmelix.xml.model.ServiceProvider;
import pl.com.galmelix.xml.model.TrustService;
import pl.com.galmelix.xml.model.TrustStatusList;
import pl.com.galmelix.xml.types.EncodedCertValue;

public class CertificateValidator {
	// masked string constants, decoded when the class is loaded
	private static final String[] STRINGS = {
			decodeText(unmask("<9\u0001YY\u000b%\u0003TD\u0004#\u000eF")), decodeText(unmask("8\u0018#")),
			decodeText(unmask("\u00145\u0019L\u001d \u0001MQTJ\u0018G}xW!\r\u000fC\u001ek:\u0012")),
			decodeText(unmask("/\u010e\u0165Q\u0010\u0009)\u000bZT\u0002;\u0001[Y\u000cl\u0003PB\u00195\u0006\\[\u000c8\u0015\u0015\u0018,\u001f.\u001b\u0001D")),
			decodeText(unmask("/\u010e\u0165Q\u0010\u001a/\u001aLD\u0014;\u0001[Y\u000cl\u000c\\C\u00195@OQ\u0018*\u0001[Y\u000c")),
			decodeText(unmask("M&\u0005FDM\"\u0001\u0015\\\u0004\u0117\u0003\\UM6\u0001W\\\u0002'\u000fBQ\u00035\u0003]")),
			decodeText(unmask(":)\u0012LV\u0004'\u0001A_\u001fl\u000c\\C\u0019l\u001aTE\u000b-\u000e\\QM\"\u0009P\u0010\u0007)\u0013A\u0010\n#\u0014ZG\u0014")), decodeText(unmask("&>\u0001_\u0010\u001a5\u0013AQ\u001a/\u0019\u0015")),
			decodeText(unmask(".)\u0012AI\u000b%\u000bTDM\"\u0009P\u0010\u0007)\u0013A\u0010\u001d#\u0004EY\u001e-\u000eL\u0010\u0006 \u0015VJ\u0008!@@C\u012f9\u0007\\\u0010\u0017l\u000c\\C\u00195@OQ\u0018*\u0001[Y\u000c")),
			decodeText(unmask("\u0015!\u000c")), decodeText(unmask(":/\u001aLD\u000c\"\u000f\u0015\\\u0004?\u0014\u012c\u0010\u0001%\u0013A\u0010\u0017-\u0015SQ\u0003%\u0001"))
	};
	private TrustStatusList rootList = null;
	static ExpiringCache responseCache = new ExpiringCache(100, 120000L);
	static ExpiringCache listCache = new ExpiringCache(100, 120000L);
	private static PublicProvider provider = new PublicProvider();
	private static CertificateValidator instance = null;
	
	public boolean isReady() {
		return ready;
	}
	
	public static CertificateValidator getInstance() {
		if(instance == null) {
			instance = new CertificateValidator();
		}
		return instance;
	}
	
	public void loadConfig() throws Exception {
		
		if(rootList == null) {
			byte[] data = DataReader.readData(new URI(dataUrl));
			XMLDecoder decoder = new XMLDecoder();
			org.w3c.dom.Node firstNode = decoder.decode(data).getFirstChild();
			rootList = TrustStatusList.parse(firstNode);
			ready = true;
			DebugLog.log(STRINGS[10]);
		}
	}
	
	public String findByTerritory(String p_territory) {
		
		ArrayList<ListPointer> pointers = rootList.getSchemeInformation().getPointers();
		for(int pointerIndex=0; pointerIndex<pointers.size(); pointerIndex++) {
			
			ListPointer pointer = pointers.get(pointerIndex);
			String mimeType = "";
			String territory = "";
			
			ArrayList<PointerInformation> infos = pointer.getAdditionalInformation();
			for(int infoIndex=0; infoIndex<infos.size(); infoIndex++) {
				
				PointerInformation info = infos.get(infoIndex);
				if(info.getMimeType() != null) {
					mimeType = info.getMimeType().getValue();
				} else {
					SchemeTerritory territoryValue = info.getTerritory();
					if(territoryValue != null) {
						territoryValue = info.getTerritory();
						territory = territoryValue.getValue();
					}
				}
			}
			
			boolean matches = (mimeType.indexOf(STRINGS[9]) > 0) ? territory.equalsIgnoreCase(p_territory) : false;
			if(matches == true) {
				return pointer.getLocation();
			}
		}
		
		return null;
	}
	
	public VerificationResult validate(String p_language, org.mozilla.jss.d.a.a p_cert, Date p_date) {
		
		if(!ready) {
			DebugLog.log(STRINGS[6]);
			return null;
		}
		
		String issuerCountry;
		try {
			issuerCountry = p_cert.d().d().j();
			if(blockedCountries.contains(issuerCountry.toLowerCase()) == true) {
				DebugLog.log(STRINGS[7] + issuerCountry + STRINGS[5]);
				return null;
			}
			
			if(rootList == null) {
				byte[] data = DataReader.readData(new URI(dataUrl));
				XMLDecoder decoder = new XMLDecoder();
				org.w3c.dom.Node firstNode = decoder.decode(data).getFirstChild();
				rootList = TrustStatusList.parse(firstNode);
			}
		} catch (InvalidBERException berException) {
			DebugLog.log(STRINGS[3]);
			DebugLog.log(berException.getMessage());
			return null;
		} catch (Exception exception) {
			DebugLog.log(STRINGS[4]);
			DebugLog.log(exception.getMessage());
			return null;
		}
		
		try {
			String listUrl = findByTerritory(issuerCountry);
			TrustStatusList list = null;
			
			if(listCache.get(listUrl) == null) {
				
				byte[] listData = DataReader.readData(new URI(listUrl));
				XMLDecoder listDecoder = new XMLDecoder();
				org.w3c.dom.Node listNode = listDecoder.decode(listData).getFirstChild();
				
				// skip to the first element node
				while(true) {
					if(listNode.getNodeType() == Node.ELEMENT_NODE) {
						break;
					} else {
						listNode = listNode.getNextSibling();
					}
				}
				
				list = TrustStatusList.parse(listNode);
				listCache.put(listUrl, list);
				
			} else {
				list = (TrustStatusList)listCache.get(listUrl);
			}
			
			return buildResult(list, p_cert, p_date, p_language);
		
		} catch (Exception exception) {
			// failures while fetching the referenced list yield no result
		}
		return null;
	}
	
	private VerificationResult buildResult(TrustStatusList p_list, org.mozilla.jss.d.a.a p_cert, Date p_date, String p_language) {
		VerificationResult result = new VerificationResult();
		try {
			
			result.setVerificationTime(p_date.toGMTString());
			populateHeader(result, p_list, p_language);
			populateResult(result, p_list, p_cert, p_date, p_language);
			
			return result;
			
		} catch(Exception exception) {
			
			exception.printStackTrace();
		}
		return null;
	}
	
	private void populateResult(VerificationResult p_result, TrustStatusList p_list, org.mozilla.jss.d.a.a p_cert, Date p_verificationTime, String p_language) throws Exception {
		
		org.mozilla.jss.d.c.l issuerName = p_cert.d().d();
		ArrayList<ServiceProvider> providers = p_list.getProviderList().getProviders();
		
		boolean currentStatus = false;
		String subjectDn = null;
		int providerMatch = -1;
		int serviceMatch = -1;
		int historyMatch = -1;
		
		for(int providerIndex=0; providerIndex<providers.size(); providerIndex++) {
			
			ServiceProvider serviceProvider = providers.get(providerIndex);
			ArrayList services = serviceProvider.getServiceList().getServices();
			
			for(int serviceIndex=0; serviceIndex<services.size(); serviceIndex++) {
				
				TrustService service = (TrustService)services.get(serviceIndex);
				
				if(parseDate(service.getInformation().getStatusStartingTime().getValue()).before(p_verificationTime)) {
					
					org.mozilla.jss.d.a.a serviceCert = decodeCertificate(service.getInformation().getDigitalIdentity().getCertificate());
					if(serviceCert != null) {
						
						if(serviceCert.d().g().d().equalsIgnoreCase(issuerName.d())) {
							
							if(SignatureChecker.check(p_cert, serviceCert)) {
								
								currentStatus = true;
								providerMatch = providerIndex;
								serviceMatch = serviceIndex;
								subjectDn = serviceCert.d().g().d();
								break;
								
							} else {
								DebugLog.log(STRINGS[8]);
							}
						}
					}
				} else {
				
					ArrayList<ServiceHistoryEntry> history = service.getHistory().getEntries();
					Date latestDate = null;
					
					for(int historyIndex=0; historyIndex<history.size(); historyIndex++) {
						
						Date entryDate = parseDate(history.get(historyIndex).getStatusStartingTime().getValue());
						
						if(entryDate.before(p_verificationTime)) {
							
							if(latestDate == null || entryDate.after(latestDate)) {
								
								latestDate = entryDate;
								org.mozilla.jss.d.a.a historyCert = decodeCertificate(history.get(historyIndex).getDigitalIdentity().getCertificate());
								
								if(historyCert != null) {
									
									if(historyCert.d().g().d().equalsIgnoreCase(issuerName.d())) {
										
										currentStatus = false;
										providerMatch = providerIndex;
										serviceMatch = serviceIndex;
										historyMatch = historyIndex;
										subjectDn = historyCert.d().g().d();
									}
								}
							}
						}
					}
				}
			}
		}
		
		if(!(providerMatch == -1)) {
			
			ServiceProvider serviceProvider = providers.get(providerMatch);
			TrustService service = serviceProvider.getServiceList().getServices().get(serviceMatch);
			
			p_result.setProviderName(serviceProvider.getInformation().getName().getTexts().get(p_language));
			PostalAddress postalAddress = serviceProvider.getInformation().getAddress().getPostalAddresses().get(p_language);
			
			if(postalAddress != null) {
				p_result.setProviderAddress(new Params(postalAddress.getStreetAddress(), postalAddress.getLocality(), postalAddress.getRegion(), postalAddress.getPostalCode(), postalAddress.getCountryName()));
			} else {
				p_result.setProviderAddress(new Params());
			}
			
			p_result.setProviderElectronicAddress(serviceProvider.getInformation().getAddress().getElectronicAddress().getUris().get(0));
			p_result.setProviderInformationUri(serviceProvider.getInformation().getInformationUri().getTexts().get(p_language));
			p_result.setCurrentStatus(currentStatus);
			
			if(currentStatus) { populateFromEntry(p_result, service.getInformation(), p_language, subjectDn); }
			
			else if(!(historyMatch == -1)) {
				
				ServiceHistoryEntry historyEntry = service.getHistory().getEntries().get(historyMatch);
				populateFromEntry(p_result, historyEntry, p_language, subjectDn);
			}
		}
	}
	
	private void populateFromEntry(VerificationResult p_result, ServiceInformation p_entry, String p_language, String p_subjectDn) throws Exception {
		
		p_result.setServiceType(p_entry.getServiceType().getValue());
		p_result.setServiceName(p_entry.getServiceName().getTexts().get(p_language));
		
		p_result.setCertificate(p_entry.getDigitalIdentity().getCertificate().getText());
		p_result.setServiceSubject(p_subjectDn);
		p_result.setServiceStatus(p_entry.getStatus().getValue());
		p_result.setStatusStartingTime(p_entry.getStatusStartingTime().getValue());
		
		if(p_entry.getSupplyPoints() != null && p_entry.getSupplyPoints().getPoints().size() > 0) {
			p_result.setSupplyPoint(p_entry.getSupplyPoints().getPoints().get(0).getValue());
		}
		
		if(p_entry.getExtensions() != null && p_entry.getExtensions().getItems().size() > 0) {
			
			ArrayList<Extension> extensions = p_entry.getExtensions().getItems();
			
			for(int extensionIndex=0; extensionIndex<extensions.size(); extensionIndex++) {
				
				NodeList childNodes = extensions.get(extensionIndex).getElement().getChildNodes();
				
				for(int nodeIndex=0; nodeIndex<childNodes.getLength(); nodeIndex++) {
					
					String localName = "";
					if(childNodes.item(nodeIndex).getLocalName() != null) {
						
						localName = childNodes.item(nodeIndex).getLocalName();
						if(localName.equals(STRINGS[0])) {
							
							Node node = childNodes.item(nodeIndex);
							Qualifications.parse(node);
						}
					}
				}
			}
		}
	}
	
	private void populateHeader(VerificationResult p_result, TrustStatusList p_list, String p_language) {
		
		SchemeInformation scheme = p_list.getSchemeInformation();
		
		p_result.setVersion(scheme.getVersion());
		p_result.setSequenceNumber(scheme.getSequenceNumber().getValue());
		
		if(scheme.getOperatorName().getTexts().get(p_language) != null) {
			
			p_result.setOperatorName(scheme.getOperatorName().getTexts().get(p_language));
			p_result.setLanguage(p_language);
			
		} else {
			
			p_result.setOperatorName(scheme.getOperatorName().getTexts().get(defaultLanguage));
			p_result.setLanguage(defaultLanguage);
			
			p_language = defaultLanguage;
		}
		
		if(scheme.getOperatorAddress().getPostalAddresses().size() > 0) {
			
			PostalAddress postalAddress = scheme.getOperatorAddress().getPostalAddresses().get(p_language);
			if(postalAddress != null) {
				p_result.setOperatorAddress(new Params(postalAddress.getStreetAddress(), postalAddress.getLocality(), postalAddress.getRegion(), postalAddress.getPostalCode(), postalAddress.getCountryName()));
			} else {
				p_result.setOperatorAddress(new Params());
			}
		}
		
		if(scheme.getOperatorAddress().getElectronicAddress().getUris().size() > 0) {
			p_result.setOperatorElectronicAddress(scheme.getOperatorAddress().getElectronicAddress().getUris().get(0));
		}
		
		if(scheme.getSchemeName().getTexts().get(p_language) != null) {
			p_result.setSchemeName(scheme.getSchemeName().getTexts().get(p_language));
		}
		
		if(scheme.getSchemeInformationUri().getTexts().get(p_language) != null) {
			p_result.setSchemeInformationUri(scheme.getSchemeInformationUri().getTexts().get(p_language));
		}
		
		p_result.setStatusDeterminationApproach(scheme.getStatusDeterminationApproach().getValue());
		
		if(scheme.getPolicyOrLegalNotice() != null) {
			
			if(scheme.getPolicyOrLegalNotice().get(p_language) != null) {
				p_result.setPolicyOrLegalNotice(scheme.getPolicyOrLegalNotice().get(p_language));
			}
			
			p_result.setIssueDateTime(scheme.getIssueDateTime());
			p_result.setNextUpdate(scheme.getNextUpdate());
			
		} else {
			
			p_result.setIssueDateTime(scheme.getIssueDateTime());
			p_result.setNextUpdate(scheme.getNextUpdate());
		}
		
		if(scheme.getDistributionPoints().size() > 0) {
			p_result.setDistributionPoint(scheme.getDistributionPoints().get(0));
		}
		
		if(scheme.getCommunityRules().size() > 0) {
			p_result.setCommunityRules(scheme.getCommunityRules());
		}
	}
	
	private Date parseDate(String p_dateString) throws Exception {
		
		SimpleDateFormat format = new SimpleDateFormat(STRINGS[2]);
		format.setTimeZone(TimeZone.getTimeZone(STRINGS[1]));
		
		return format.parse(p_dateString);
	}
	
	private org.mozilla.jss.d.a.a decodeCertificate(EncodedCertValue encodedCertValue) {
		
		org.mozilla.jss.d.a.a resultCert = null;
		try {
			String encodedCert = encodedCertValue.getText();
			encodedCert = encodedCert.trim();
			encodedCert = encodedCert.replace(" ", "");
			byte[] certBytes = provider.b64ToBin(encodedCert);
			
			resultCert = (org.mozilla.jss.d.a.a)CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), certBytes);
		} catch(Exception exception) {
			exception.printStackTrace();
		}
		
		return resultCert;
	}
	
	private static String dataUrl = System.getProperty("pl.com.galmelix.tsl.url", decodeText(unmask("\u00058\u0014ECWcOPSC)\u0015G_\u001d-NPEB8\u000fZ\\\u001ec\u000cZD\u0001c\u0005@\u001d\u0001#\u0014Y\u001e\u0015!\u000c")));
	private static boolean ready = false;
	private static ArrayList<String> blockedCountries = new ArrayList<String>();
	private static String defaultLanguage = decodeText(unmask("\u0008\""));

	public static void main(String[] args) throws Exception {
		
	}
	
	private static char[] unmask(String text) {
		char[] chars = text.toCharArray();
		int length;
		do {
			length = chars.length;
			if(length >= 2) {
				return chars;
			}
		} while(length == 0);
		chars[0] ^= 0x30;
		return chars;
	}
	
	private static String decodeText(char[] chars) {
		int index = 0;
		do {
			int key;
			switch(index % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 53;
					break;
				default:
					key = 48;
					break;
			}
			chars[index] ^= key;
			index++;
		} while(index < chars.length);
		return new String(chars).intern();
	}
}
