/*
 * Builds a Certificate element holding the certificate data and its issuer, subject, serial number
 * and validity dates; each setter stores one child through set, replacing any earlier one.
 */
package pl.com.galmelix.xml.c;

import pl.com.galmelix.xml.d.Base64Data;
import pl.com.galmelix.xml.d.Issuer;
import pl.com.galmelix.xml.d.NotAfter;
import pl.com.galmelix.xml.d.NotBefore;
import pl.com.galmelix.xml.d.SerialNumber;
import pl.com.galmelix.xml.d.Subject;
import pl.com.galmelix.xml.d.TaskListElement;

/**
 * Certificate: a signer's or TSA's certificate (Base64Data) with its Issuer, Subject, SerialNumber,
 * NotBefore and NotAfter.
 */
public class CertificateInfo extends TaskListElement
{
    public CertificateInfo() {
        // Passes the element name and the six child names to TaskListElement in the sequence
        // Base64Data, Issuer, Subject, SerialNumber, NotBefore, NotAfter.
        super("Certificate", "Base64Data", "Issuer", "Subject", "SerialNumber", "NotBefore", "NotAfter");
    }

    public void setBase64Data(final Base64Data certificate) {
        this.set("Base64Data", certificate);
    }

    public void setIssuer(final Issuer issuer) {
        this.set("Issuer", issuer);
    }

    public void setSubject(final Subject subject) {
        this.set("Subject", subject);
    }

    public void setSerialNumber(final SerialNumber serial) {
        this.set("SerialNumber", serial);
    }

    public void setNotBefore(final NotBefore notBefore) {
        this.set("NotBefore", notBefore);
    }

    public void setNotAfter(final NotAfter notAfter) {
        this.set("NotAfter", notAfter);
    }
}
