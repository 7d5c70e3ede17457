/*
 * Walks up a certificate's issuer chain and stops at the first certificate whose subject equals
 * its issuer. At each step below that, it downloads the CRLs named in that certificate's
 * distribution points. Issuers are looked up in the local store of the verifying properties, and
 * each result becomes the input of the next pass of the loop. Results build up in instance lists,
 * so using one collector for several certificates merges their chains and CRLs, while the URL list
 * keeps any CRL from being fetched twice.
 */
package pl.com.galmelix.signing;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

import pl.com.galmelix.codec.CrlWrapper;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.provider.interfaces.CryptoProvider;
import pl.com.galmelix.transport.DataReader;

/**
 * Collects the validation data of a certificate: the certificates of its chain up to the root, from
 * the LocalStore of the VerifyingProperties, and the CRLs that the certificates of the chain name in
 * their CRL distribution points (read over HTTP or from files).
 */
public class ChainCollector
{
    private final VerifyingProperties properties;
    private final ArrayList<org.mozilla.jss.d.a.a> certificates = new ArrayList<org.mozilla.jss.d.a.a>();
    private final ArrayList<CrlWrapper> crls = new ArrayList<CrlWrapper>();
    /**
     * URLs already fetched, so that when several certificates of a chain share a distribution
     * point, its CRL is loaded only once.
     */
    private final ArrayList<String> crlUrls = new ArrayList<String>();

    public ChainCollector(final VerifyingProperties properties, final CryptoProvider provider, final Date date, final Object unused) {
        this.properties = properties;
    }

    /** Collects the issuers of the certificate (not the certificate itself) and the CRLs of the chain. */
    public void collect(org.mozilla.jss.d.a.a certificate, final int depth, final Object unused) throws Exception {
        while (true) {
            final byte[] der = org.mozilla.jss.asn1.i.a(certificate);
            final X509Certificate x = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
            if (x.getSubjectX500Principal().equals(x.getIssuerX500Principal())) {
                return;
            }
            this.addCrls(x);
            certificate = this.properties.getLocalStore().getCACert(certificate).getCertificate();
            this.certificates.add(certificate);
        }
    }

    public void addCrls(final X509Certificate x) throws Exception {
        final byte[] ext = x.getExtensionValue("2.5.29.31");
        if (ext == null) {
            return;
        }
        for (final DistributionPoint dp : CRLDistPoint.getInstance(JcaX509ExtensionUtils.parseExtensionValue(ext)).getDistributionPoints()) {
            // Only full names (type 0) are read. A point named relative to its CRL issuer, or one
            // with no name at all, is skipped.
            if (dp.getDistributionPoint() == null || dp.getDistributionPoint().getType() != 0) {
                continue;
            }
            for (final GeneralName n : GeneralNames.getInstance(dp.getDistributionPoint().getName()).getNames()) {
                final String url = n.getName().toString();
                // Only URI names are fetched; directory and other name types in the same point are
                // ignored. DataReader chooses HTTP or file access from the URI's scheme.
                if (n.getTagNo() == GeneralName.uniformResourceIdentifier && !this.crlUrls.contains(url)) {
                    this.crlUrls.add(url);
                    this.crls.add(CrlWrapper.parse(DataReader.readData(new URI(url))));
                }
            }
        }
    }

    public Iterable<org.mozilla.jss.d.a.a> getCertificates() {
        return this.certificates;
    }

    public Iterable<CrlWrapper> getCrls() {
        return this.crls;
    }
}
