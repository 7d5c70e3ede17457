/*
 * Reads the SchemeInformation block of a trusted list child by child into strings, TextValues,
 * MultilingualLists, an Address and a pointer list. Children requested with false become null or,
 * through uris() and ElementList, empty lists, so callers can tell missing optional data apart
 * only where the getter says null. Lists of URIs keep document order, while the legal notice keeps
 * only its texts by language.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * SchemeInformation of a trusted list: version, sequence number, operator, scheme name, legal notice,
 * issue and next update times, distribution points and the pointers to other lists.
 */
public class SchemeInformation extends TslElement
{
    private String version;
    private TextValue sequenceNumber;
    private MultilingualList operatorName;
    private Address operatorAddress;
    private MultilingualList schemeName;
    private MultilingualList schemeInformationUri;
    private TextValue statusDeterminationApproach;
    private List<String> communityRules;
    /**
     * Only the language-to-text map of PolicyOrLegalNotice is kept; its document-order list is
     * dropped.
     */
    private Map<String, String> policyOrLegalNotice;
    private ArrayList<ListPointer> pointers;
    private String issueDateTime;
    private String nextUpdate;
    private List<String> distributionPoints;

    /** TSLVersionIdentifier. */
    public String getVersion() {
        return this.version;
    }

    /** TSLSequenceNumber. */
    public TextValue getSequenceNumber() {
        return this.sequenceNumber;
    }

    public MultilingualList getOperatorName() {
        return this.operatorName;
    }

    public Address getOperatorAddress() {
        return this.operatorAddress;
    }

    public MultilingualList getSchemeName() {
        return this.schemeName;
    }

    public MultilingualList getSchemeInformationUri() {
        return this.schemeInformationUri;
    }

    public TextValue getStatusDeterminationApproach() {
        return this.statusDeterminationApproach;
    }

    /** SchemeTypeCommunityRules URIs (empty when absent). */
    public List<String> getCommunityRules() {
        return this.communityRules;
    }

    /** PolicyOrLegalNotice texts by language, or null. */
    public Map<String, String> getPolicyOrLegalNotice() {
        return this.policyOrLegalNotice;
    }

    /** PointersToOtherTSL (empty when absent). */
    public ArrayList<ListPointer> getPointers() {
        return this.pointers;
    }

    /** ListIssueDateTime. */
    public String getIssueDateTime() {
        return this.issueDateTime;
    }

    /** NextUpdate/dateTime, or null for a closed list. */
    public String getNextUpdate() {
        return this.nextUpdate;
    }

    /** DistributionPoints URIs (empty when absent). */
    public List<String> getDistributionPoints() {
        return this.distributionPoints;
    }

    public static SchemeInformation parse(final Node node) throws XmlException {
        final SchemeInformation s = new SchemeInformation();
        s.setNode(node);
        s.version = text(node, "TSLVersionIdentifier", true);
        s.sequenceNumber = one(node, "TSLSequenceNumber", true, TextValue::parse);
        s.operatorName = one(node, "SchemeOperatorName", true, MultilingualList::parse);
        s.operatorAddress = one(node, "SchemeOperatorAddress", true, Address::parse);
        s.schemeName = one(node, "SchemeName", true, MultilingualList::parse);
        s.schemeInformationUri = one(node, "SchemeInformationURI", true, MultilingualList::parse);
        s.statusDeterminationApproach = one(node, "StatusDeterminationApproach", true, TextValue::parse);
        s.communityRules = uris(node, "SchemeTypeCommunityRules");
        final MultilingualList notice = one(node, "PolicyOrLegalNotice", false, MultilingualList::parse);
        // Null when PolicyOrLegalNotice is absent, unlike the URI and pointer fields, which become
        // empty lists.
        s.policyOrLegalNotice = notice == null ? null : notice.getTexts();
        // ElementList.parse returns an empty list when PointersToOtherTSL is missing; only the
        // items are kept, not the list node.
        s.pointers = ElementList.parse(node, "PointersToOtherTSL", "OtherTSLPointer", ListPointer::parse).getItems();
        s.issueDateTime = text(node, "ListIssueDateTime", true);
        // NextUpdate is requested with true, while its dateTime child is requested with false,
        // which is how a closed list with an empty NextUpdate reads as null.
        s.nextUpdate = text(child(node, "NextUpdate", true), "dateTime", false);
        s.distributionPoints = uris(node, "DistributionPoints");
        return s;
    }

    /**
     * Returns the URIs in document order, e.g. two URI children under DistributionPoints give a
     * two-item list, and a missing element gives a new empty list; a present element with no
     * children makes MultilingualList.parse throw instead. The list returned is the parsed
     * MultilingualList's own list.
     */
    private static List<String> uris(final Node node, final String name) throws XmlException {
        final MultilingualList list = one(node, name, false, MultilingualList::parse);
        return list == null ? new ArrayList<String>() : list.getUris();
    }
}
