package pl.com.galmelix.xml.c;

import pl.com.galmelix.xml.d.TaskListElement;
import pl.com.galmelix.xml.d.bc;
import pl.com.galmelix.xml.d.hc;
import pl.com.galmelix.xml.d.nc;
import pl.com.galmelix.xml.d.sc;
import pl.com.galmelix.xml.d.tc;
import pl.com.galmelix.xml.d.ub;

/**
 * Certificate: a signer's or TSA's certificate (Base64Data) with its Issuer, Subject, SerialNumber,
 * NotBefore and NotAfter (also named xml.d.g).
 */
public class f extends TaskListElement
{
    public f() {
        super("Certificate", "Base64Data", "Issuer", "Subject", "SerialNumber", "NotBefore", "NotAfter");
    }

    public void a(final ub certificate) {
        this.set("Base64Data", certificate);
    }

    public void a(final bc issuer) {
        this.set("Issuer", issuer);
    }

    public void a(final nc subject) {
        this.set("Subject", subject);
    }

    public void a(final hc serial) {
        this.set("SerialNumber", serial);
    }

    public void a(final sc notBefore) {
        this.set("NotBefore", notBefore);
    }

    public void a(final tc notAfter) {
        this.set("NotAfter", notAfter);
    }
}
