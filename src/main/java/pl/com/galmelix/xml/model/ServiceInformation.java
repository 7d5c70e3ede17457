/*
 * Reads a trust service's ServiceInformation; the shared read() fills a given instance, so
 * ServiceHistoryEntry objects are read with the same children and checks. Supply points and
 * extensions keep the whole ElementList, which is empty when the list element is absent.
 */
package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * ServiceInformation of a trust service: type, name, digital identity, status and its starting time,
 * supply points and extensions.
 */
public class ServiceInformation extends TslElement
{
    private TextValue serviceType;
    private MultilingualList serviceName;
    private DigitalIdentity digitalIdentity;
    private TextValue status;
    private TextValue statusStartingTime;
    private ElementList<SupplyPoint> supplyPoints;
    private ElementList<Extension> extensions;

    /** ServiceTypeIdentifier. */
    public TextValue getServiceType() {
        return this.serviceType;
    }

    public MultilingualList getServiceName() {
        return this.serviceName;
    }

    /** ServiceDigitalIdentity. */
    public DigitalIdentity getDigitalIdentity() {
        return this.digitalIdentity;
    }

    /** ServiceStatus. */
    public TextValue getStatus() {
        return this.status;
    }

    public TextValue getStatusStartingTime() {
        return this.statusStartingTime;
    }

    /** ServiceSupplyPoints (empty when absent). */
    public ElementList<SupplyPoint> getSupplyPoints() {
        return this.supplyPoints;
    }

    /** ServiceInformationExtensions (empty when absent). */
    public ElementList<Extension> getExtensions() {
        return this.extensions;
    }

    public static ServiceInformation parse(final Node node) throws XmlException {
        return read(node, new ServiceInformation());
    }

    /**
     * Fills any subclass instance and returns it with its own type, e.g. ServiceHistoryEntry.parse
     * gets a ServiceHistoryEntry back without a cast.
     */
    protected static <T extends ServiceInformation> T read(final Node node, final T entry) throws XmlException {
        // The work goes through a ServiceInformation-typed local because Java does not allow the
        // private fields to be reached through a variable of the type parameter T.
        final ServiceInformation s = entry;
        s.setNode(node);
        s.serviceType = one(node, "ServiceTypeIdentifier", true, TextValue::parse);
        s.serviceName = one(node, "ServiceName", true, MultilingualList::parse);
        // DigitalIdentity.parse keeps only the first X509Certificate among the DigitalId entries,
        // so its certificate may be null.
        s.digitalIdentity = one(node, "ServiceDigitalIdentity", true, DigitalIdentity::parse);
        s.status = one(node, "ServiceStatus", true, TextValue::parse);
        s.statusStartingTime = one(node, "StatusStartingTime", true, TextValue::parse);
        s.supplyPoints = ElementList.parse(node, "ServiceSupplyPoints", "ServiceSupplyPoint", SupplyPoint::parse);
        s.extensions = ElementList.parse(node, "ServiceInformationExtensions", "Extension", Extension::parse);
        return entry;
    }
}
