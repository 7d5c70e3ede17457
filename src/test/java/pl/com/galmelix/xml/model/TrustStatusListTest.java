/*
 * Builds ETSI trusted-list XML as strings with small helpers, parses it with a namespace-aware DOM
 * parser and checks what TrustStatusList.parse exposes. e wraps content in a tag, ml wraps text in
 * an English-language child, and xml assembles the SchemeInformation around a chosen scheme part
 * and a provider list. One test reads a list of lists and a national list with one provider, one
 * service and one history entry; the other removes a required element and expects XmlException
 * naming it.
 */
package pl.com.galmelix.xml.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

import pl.com.galmelix.xml.XmlException;

public class TrustStatusListTest
{
    /**
     * The closing tag uses only the first space-separated word, so attributes and namespace
     * declarations stay in the opening tag: e("a x='1'", "t") gives <a x='1'>t</a>.
     */
    public static String e(String tag, String... content) {
        return "<" + tag + ">" + String.join("", content) + "</" + tag.split(" ")[0] + ">";
    }

    public static String ml(String tag, String child, String text) {
        // For example ml("SchemeName", "Name", "Scheme") gives <SchemeName><Name
        // xml:lang='en'>Scheme</Name></SchemeName>; tests read such texts back with get("en").
        return e(tag, e(child + " xml:lang='en'", text));
    }

    static final String ADDRESS = e("PostalAddresses", e("PostalAddress xml:lang='en'", e("StreetAddress", "Prosta"),
        e("Locality", "Warszawa"), e("CountryName", "PL"))) + ml("ElectronicAddress", "URI", "mailto:a@b.pl");

    /** A trusted list with this scheme part (pointers or legal notice) and these providers. */
    public static String xml(String scheme, String providers) {
        // The default namespace on the root puts every unprefixed element in it; scheme goes
        // between StatusDeterminationApproach and ListIssueDateTime.
        return e("TrustServiceStatusList xmlns='http://uri.etsi.org/02231/v2#'", e("SchemeInformation",
            e("TSLVersionIdentifier", "5"), e("TSLSequenceNumber", "7"), ml("SchemeOperatorName", "Name", "Operator"),
            e("SchemeOperatorAddress", ADDRESS), ml("SchemeName", "Name", "Scheme"),
            ml("SchemeInformationURI", "URI", "http://b.pl"), e("StatusDeterminationApproach", "appropriate"), scheme,
            e("ListIssueDateTime", "2024-01-01T00:00:00Z"), e("NextUpdate", e("dateTime", "2024-07-01T00:00:00Z"))),
            providers);
    }

    /** The scheme part of a list of lists: one pointer to the XML list of PL at location. */
    public static String pointer(String location) {
        // Two OtherInformation entries in this order, territory then MimeType in the
        // additionaltypes namespace, read back by index 0 and 1.
        return e("PointersToOtherTSL", e("OtherTSLPointer", e("TSLLocation", location),
            e("AdditionalInformation", e("OtherInformation", e("SchemeTerritory", "PL")), e("OtherInformation",
            e("a:MimeType xmlns:a='http://uri.etsi.org/02231/v2/additionaltypes#'", "application/vnd.etsi.tsl+xml")))));
    }

    static TrustStatusList parse(String scheme, String providers) throws Exception {
        String xml = xml(scheme, providers);
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // The string has no prolog, so the document's first child is the root element; getBytes
        // uses the default charset, which is enough for this ASCII text.
        return TrustStatusList.parse(f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())).getFirstChild());
    }

    static String service(String status, String time, String cert) {
        return e("ServiceTypeIdentifier", "http://uri.etsi.org/TrstSvc/Svctype/CA/QC") + ml("ServiceName", "Name", "QC CA")
            + e("ServiceDigitalIdentity", e("DigitalId", e("X509Certificate", cert))) + e("ServiceStatus", status)
            + e("StatusStartingTime", time);
    }

    /**
     * The certificate text is padded with a newline and spaces; the test expects the bare value
     * back from getText().
     */
    static final String PROVIDERS = providers("\n QUJD\n");

    /** One provider "Example CA" with one QC CA service "QC CA", granted since 2016, of this base64 certificate. */
    public static String providers(String cert) {
        // The current service status is "granted" while the single history entry is "accredited",
        // so "accredited" identifies the history's ServiceStatus.
        return e("TrustServiceProviderList", e("TrustServiceProvider", e("TSPInformation",
        ml("TSPName", "Name", "Example CA"), e("TSPAddress", ADDRESS), ml("TSPInformationURI", "URI", "http://c.pl")),
        e("TSPServices", e("TSPService", e("ServiceInformation", service("granted", "2016-07-01T00:00:00Z", cert),
            e("ServiceSupplyPoints", e("ServiceSupplyPoint", "http://c.pl/crl")), e("ServiceInformationExtensions",
            e("Extension", "<q:Qualifications xmlns:q='http://uri.etsi.org/TrstSvc/SvcInfoExt/eSigDir-1999-93-EC-TrustedList/#'/>"))),
            e("ServiceHistory", e("ServiceHistoryInstance", service("accredited", "2010-01-01T00:00:00Z", "REVG")))))));
    }

    @Test
    void readsListOfListsAndNationalList() throws Exception {
        // An empty provider string gives a list of lists with no provider list at all.
        ListPointer pointer = parse(pointer("http://b.pl/pl.xml"), "").getSchemeInformation().getPointers().get(0);
        assertEquals("http://b.pl/pl.xml", pointer.getLocation());
        assertEquals("PL", pointer.getAdditionalInformation().get(0).getTerritory().getValue());
        assertEquals("application/vnd.etsi.tsl+xml", pointer.getAdditionalInformation().get(1).getMimeType().getValue());

        // A national list carries a legal notice where the list of lists had pointers.
        TrustStatusList tsl = parse(ml("PolicyOrLegalNotice", "TSLLegalNotice", "Notice"), PROVIDERS);
        SchemeInformation scheme = tsl.getSchemeInformation();
        assertEquals("7", scheme.getSequenceNumber().getValue());
        assertEquals("Operator", scheme.getOperatorName().getTexts().get("en"));
        assertEquals("Warszawa", scheme.getOperatorAddress().getPostalAddresses().get("en").getLocality());
        assertEquals("Notice", scheme.getPolicyOrLegalNotice().get("en"));
        ServiceProvider provider = tsl.getProviderList().getProviders().get(0);
        assertEquals("Example CA", provider.getInformation().getName().getTexts().get("en"));
        assertEquals("mailto:a@b.pl", provider.getInformation().getAddress().getElectronicAddress().getUris().get(0));
        TrustService service = provider.getServiceList().getServices().get(0);
        ServiceInformation info = service.getInformation();
        assertEquals("http://uri.etsi.org/TrstSvc/Svctype/CA/QC", info.getServiceType().getValue());
        assertEquals("QC CA", info.getServiceName().getTexts().get("en"));
        assertEquals("granted", info.getStatus().getValue());
        assertEquals("QUJD", info.getDigitalIdentity().getCertificate().getText());
        assertEquals("http://c.pl/crl", info.getSupplyPoints().getPoints().get(0).getValue());
        assertEquals("Qualifications", info.getExtensions().getItems().get(0).getElement().getFirstChild().getLocalName());
        ServiceHistoryEntry entry = service.getHistory().getEntries().get(0);
        assertEquals("2010-01-01T00:00:00Z", entry.getStatusStartingTime().getValue());
        assertEquals("REVG", entry.getDigitalIdentity().getCertificate().getText());
    }

    @Test
    void missingRequiredChildIsXmlException() {
        // Removing the only "accredited" status deletes the history entry's ServiceStatus; the
        // exception message must name the missing element.
        XmlException x = assertThrows(XmlException.class, () -> parse("", PROVIDERS.replace(e("ServiceStatus", "accredited"), "")));
        assertTrue(x.getMessage().contains("ServiceStatus"), x.getMessage());
    }
}
