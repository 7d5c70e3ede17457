package pl.com.galmelix.xml.xades;

/**
 * xades:SigningCertificate: the Cert elements of the signing certificate (and its chain).
 */
public class CertificateRefList extends CertRefs
{
    public CertificateRefList() {
        super("SigningCertificate");
    }

    public void setRefs(final java.util.ArrayList<CertificateRef> refs) {
        this.setList("Cert", refs);
    }
}
