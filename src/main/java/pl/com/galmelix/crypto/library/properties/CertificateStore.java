/*
 * Holds a mutable list of KeyCertInfo entries alongside a source and target URI, a strict flag, a
 * CertificateSource and a CryptoProvider, all reached through plain accessors. findCertificate
 * holds the only logic. It walks the list in insertion order and returns the first entry whose
 * issuer and serialNumber values, read from its decoded certificate, equal the arguments. The
 * constructor creates the list empty. setCertificates swaps in the caller's list by reference, so
 * both sides share one live list.
 */
package pl.com.galmelix.crypto.library.properties;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.d.c.l;

import pl.com.galmelix.crypto.library.CertificateSource;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.interfaces.CryptoProvider;

public class CertificateStore
{

    private boolean strict;

    /**
     * Must stay non-null: addCertificate and findCertificate dereference it without a check, and
     * setCertificates stores whatever reference it is given.
     */
    private ArrayList<KeyCertInfo> certificates;

    private URI sourceUri;
    private URI targetUri;

    private CertificateSource library;

    private CryptoProvider publicProvider;

    public CertificateStore()
    {
        certificates = new ArrayList<KeyCertInfo>();
        // strict starts false; within this class only isStrict reads it.
        strict = false;
    }

    public void setLibrary(CertificateSource library)
    {
        this.library = library;
    }

    public CertificateSource getLibrary()
    {
        return library;
    }

    public void setPublicProvider(CryptoProvider publicProvider)
    {
        this.publicProvider = publicProvider;
    }

    public CryptoProvider getPublicProvider()
    {
        return publicProvider;
    }

    public void setSourceUri(URI value)
    {
        sourceUri = value;
    }

    public URI getSourceUri()
    {
        return sourceUri;
    }

    public void setTargetUri(URI value)
    {
        targetUri = value;
    }

    public URI getTargetUri()
    {
        return targetUri;
    }

    public void setStrict(boolean value)
    {
        strict = value;
    }

    public boolean isStrict()
    {
        return strict;
    }


    public void addCertificate(KeyCertInfo keyCertInfo)
    {
        certificates.add(keyCertInfo);
    }

    public void setCertificates(ArrayList<KeyCertInfo> value)
    {
        certificates = value;
    }

    public ArrayList<KeyCertInfo> getCertificates()
    {
        return certificates;
    }

    /**
     * Returns null when the list is empty or no entry matches; an InvalidBERException thrown by
     * the decoding calls propagates and ends the search.
     */
    public KeyCertInfo findCertificate(l certificateIssuer, oc certificateSerialNumber)
            throws InvalidBERException
    {
        for (Iterator<KeyCertInfo> iterator = certificates.iterator(); iterator.hasNext();)
        {
            KeyCertInfo keyCertInfo = iterator.next();

            org.mozilla.jss.d.a.c decodedTbsCert = keyCertInfo.getCertDecoded().d();

            String issuer = decodedTbsCert.d().e();
            java.math.BigInteger serialNumber = decodedTbsCert.b();
            // Both comparisons must pass; the first entry satisfying them is returned, so a
            // matching duplicate further down the list is never reached.
            if (    issuer.equals(certificateIssuer.e()) &&
                       serialNumber.equals(certificateSerialNumber))
            {
                return keyCertInfo;
            }
        }
        return null;
    }

}
