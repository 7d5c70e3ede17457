/*
 * Builds one Signature element of the signature-information report. The constructor fixes the
 * order of its five children: DataObjectReference, Format, SigningTime, TimeStamps, Certificate.
 * It registers no reader for any of them, so the element is assembled in code for output and not
 * parsed. Each setter stores one child under its name, and setFormat wraps the plain string in a
 * Format element.
 */
package pl.com.galmelix.xml.c;

import pl.com.galmelix.xml.d.Format;
import pl.com.galmelix.xml.d.SigningTime;
import pl.com.galmelix.xml.d.TaskListElement;

/**
 * Signature: one signature of the report: its data object (DataObjectReference), Format,
 * SigningTime, TimeStamps and signer's Certificate (CertificateInfo).
 */
public class SignatureEntry extends TaskListElement
{
    public SignatureEntry() {
        super("Signature", "DataObjectReference", "Format", "SigningTime", "TimeStamps", "Certificate");
    }

    public void setDataObjectReference(final DataObjectReference dataObject) {
        this.set("DataObjectReference", dataObject);
    }

    public void setFormat(final String format) {
        this.set("Format", new Format(format));
    }

    public void setSigningTime(final SigningTime signingTime) {
        this.set("SigningTime", signingTime);
    }

    public void setTimeStamps(final TimeStamps timeStamps) {
        this.set("TimeStamps", timeStamps);
    }

    public void setCertificate(final CertificateInfo certificate) {
        this.set("Certificate", certificate);
    }
}
