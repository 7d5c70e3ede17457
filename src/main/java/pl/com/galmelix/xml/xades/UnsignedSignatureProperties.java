package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

import pl.com.galmelix.xml.store.CounterSignatureData;
import pl.com.galmelix.xml.xades.timestamp.TimeStampEntry;

/**
 * xades:UnsignedSignatureProperties: counter-signatures, time-stamps and validation data.
 */
public class UnsignedSignatureProperties extends XmlElement
{
    public UnsignedSignatureProperties() {
        super("UnsignedSignatureProperties", XADES);
    }

    public java.util.ArrayList getSignatureTimeStamps() {
        return this.list("SignatureTimeStamp");
    }

    public void setSignatureTimeStamps(final java.util.ArrayList<TimeStampEntry> timeStamps) {
        this.setList("SignatureTimeStamp", timeStamps);
    }

    public java.util.ArrayList getArchiveTimeStamps() {
        return this.list("ArchiveTimeStamp");
    }

    public java.util.ArrayList getTimeStampValidationData() {
        return this.list("TimeStampValidationData");
    }

    public CounterSignatureData[] getCounterSignatures() {
        return (CounterSignatureData[]) this.list("CounterSignature").toArray(new CounterSignatureData[0]);
    }

    public CompleteCertificateRefs getCompleteCertificateRefs() {
        return (CompleteCertificateRefs) this.get("CompleteCertificateRefs");
    }

    public void setCompleteCertificateRefs(final CompleteCertificateRefs value) {
        this.set("CompleteCertificateRefs", value);
    }

    public RevocationInfo getRevocationInfo() {
        return (RevocationInfo) this.get("CompleteRevocationRefs");
    }

    public void setRevocationInfo(final RevocationInfo value) {
        this.set("CompleteRevocationRefs", value);
    }

    public RevocationValues getRevocationValues() {
        return (RevocationValues) this.get("RevocationValues");
    }

    public void setRevocationValues(final RevocationValues value) {
        this.set("RevocationValues", value);
    }

    public CertificateValues getCertificateValues() {
        return (CertificateValues) this.get("CertificateValues");
    }

    public void setCertificateValues(final CertificateValues value) {
        this.set("CertificateValues", value);
    }

    protected String[] order() {
        return new String[] { "CounterSignature", "SignatureTimeStamp", "CompleteCertificateRefs", "CompleteRevocationRefs",
            "SigAndRefsTimeStamp", "RefsOnlyTimeStamp", "CertificateValues", "RevocationValues", "ArchiveTimeStamp",
            "TimeStampValidationData" };
    }
}
