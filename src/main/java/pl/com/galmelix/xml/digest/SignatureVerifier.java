/*
 * Verifies one XAdES signature step by step and stops at the first failed check, recording its
 * message and code through fail. The signer certificate is decoded once from the KeyInfo bytes and
 * reused for the public key, the SigningCertificate digest, revocation and chain building. Checks
 * run in a fixed order: reference digests, the SignedInfo signature, CertDigest, signature
 * time-stamps, revocation, archive time-stamps, then each counter-signature by recursion. Only
 * when every check passes is the certificate path stored and, if a higher XAdES level is
 * requested, the signature upgraded in its document.
 */
package pl.com.galmelix.xml.digest;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.envelope.Pkcs7Verifier;
import pl.com.galmelix.crypto.library.CanonicalizationAlgorithm;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.SupportedSignatureType;
import pl.com.galmelix.crypto.library.adapters.VerifierBase;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResult;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlUtils;
import pl.com.galmelix.xml.model.XmlSignature;
import pl.com.galmelix.xml.signature.Reference;
import pl.com.galmelix.xml.store.CounterSignatureData;
import pl.com.galmelix.xml.xades.UnsignedSignatureProperties;
import pl.com.galmelix.xml.xades.timestamp.TimeStampEntry;

/**
 * The XAdES/XMLDSig verifier: the digest of each reference after its transforms (ReferenceDigester),
 * the signature of the canonical SignedInfo with the key of the KeyInfo certificate, the
 * SigningCertificate digest, the signature and archive time-stamps and the counter-signatures; fills the
 * result wrapper and, when the VerifyingProperties ask for a higher level, adds its unsigned properties
 * to the signature in its document.
 */
public class SignatureVerifier extends VerifierBase
{
    public boolean verifyXadesSignature(XmlSignature signature) throws Exception {
        reportStart(1);
        // The raw DER bytes are kept because the CertDigest check below hashes exactly these
        // bytes, not a re-encoding.
        byte[] der = XmlSignatureReader.getCertificate(signature);
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
        for (Object o : signature.getSignedInfo().getReferences()) {
            Reference r = (Reference) o;
            byte[] digest = ReferenceDigester.computeReferenceDigest(signature, r, null, result, properties);
            // A null digest counts as a mismatch. The MIME decoder accepts DigestValue text split
            // over lines.
            if (digest == null || !CryptoUtils.arraysEqual(digest, Base64.getMimeDecoder().decode(r.getDigestValue().getValue()))) {
                return fail(MessageManager.getMessage("xs.reference") + r.getURI(), 1038);
            }
        }
        String method = SupportedSignatureType.getFromString(signature.getSignedInfo().getSignatureMethod().getAlgorithm()).name();
        // Builds the JCA name from the constant name. A name such as RSA_SHA256 gives
        // "SHA256withRSA", and ECDSA_SHA256 gives "SHA256withECDSAinP1363Format". The P1363 form
        // takes the raw r||s value used by XML signatures rather than DER.
        Signature verifier = Signature.getInstance(method.substring(method.indexOf('_') + 1) + "with"
                + (method.startsWith("RSA") ? "RSA" : "ECDSAinP1363Format"));
        verifier.initVerify(certificate.getPublicKey());
        // The bytes checked are SignedInfo canonicalized with its own declared method; any other
        // canonical form would not match what was signed.
        verifier.update(XmlUtils.canonicalize(CanonicalizationAlgorithm.getFromString(
                signature.getSignedInfo().getCanonicalizationMethod().getAlgorithm()), signature.getSignedInfo().getNode()));
        if (!verifier.verify(signature.getSignatureValue().getValueBytes())) {
            return fail(MessageManager.getMessage("xs.invalid"), 1036);
        }
        // Only the first CertDigest under SignedProperties, in any namespace, is checked; a
        // missing one fails with code 1039.
        org.w3c.dom.Element cert = (org.w3c.dom.Element) ((org.w3c.dom.Element) XmlSignatureReader.getQualifyingProperties(signature)
                .getSignedProperties().getNode()).getElementsByTagNameNS("*", "CertDigest").item(0);
        if (cert == null || !CryptoUtils.arraysEqual(MessageDigest.getInstance(SupportedDigestAlgorithm.getFromXMLDSIGConstant(
                ((org.w3c.dom.Element) cert.getElementsByTagNameNS("*", "DigestMethod").item(0)).getAttribute("Algorithm")).getJavaName())
                .digest(der), Base64.getMimeDecoder().decode(cert.getElementsByTagNameNS("*", "DigestValue").item(0).getTextContent()))) {
            return fail(MessageManager.getMessage("xs.certificate"), 1039);
        }
        UnsignedSignatureProperties unsigned = XadesSigner.unsignedProperties(signature);
        if (unsigned != null) {
            for (Object o : unsigned.getSignatureTimeStamps()) {
                // Each signature time-stamp must cover the SignatureValue element canonicalized
                // without comments.
                if (!this.checkTimeStamp((TimeStampEntry) o, XmlUtils.canonicalize(CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS,
                        signature.getSignatureValue().getNode()))) {
                    return false;
                }
            }
        }
        // Embedded revocation values are used only when the properties ask for them and the
        // signature actually carries them; otherwise null is passed.
        LocalStore values = properties.isVerifyWithRevocationValues() && unsigned != null && unsigned.getRevocationValues() != null
                ? LocalStore.prepareLocalStore(XmlSignatureReader.getQualifyingProperties(signature), signature.getKeyInfo().getX509Data(),
                new PublicProvider(), der) : null;
        org.mozilla.jss.d.a.a signer = (org.mozilla.jss.d.a.a) org.mozilla.jss.asn1.i.a(org.mozilla.jss.d.a.a.e(), der);
        // The time-stamping result is passed only when signature time-stamps exist. Since
        // checkTimeStamp overwrites it, with several time-stamps it is the last one checked.
        if (!this.checkRevocation(signer, unsigned == null || unsigned.getSignatureTimeStamps().isEmpty() ? null : result.getTimeStampingWrapper(), values)) {
            return false;
        }
        if (unsigned != null) {
            for (Object o : unsigned.getArchiveTimeStamps()) {
                // Archive time-stamps are checked after revocation, each against the archive data
                // computed for its own node.
                if (!this.checkTimeStamp((TimeStampEntry) o, XadesSigner.archiveData(signature, ((TimeStampEntry) o).getNode(), null, properties))) {
                    return false;
                }
            }
            for (CounterSignatureData c : unsigned.getCounterSignatures()) {
                // The recursive call shares result, failMessage and failCode, so a failing
                // counter-signature reports its own message and code. A certificate path it stores
                // is later replaced by this signature's.
                if (!this.verifyXadesSignature(c.getSignature())) {
                    return false;
                }
            }
        }
        if (properties.getLocalStore() != null) {
            result.setCertPath(CertificateUtils.buildCertificateChain(signer, properties.getLocalStore(), certificateInfoWrapperFactory));
        }
        SignatureType to = properties.getNewSignatureType();
        // Upgrades only to a later XAdES type than the current one and skips signatures whose
        // parent element is CounterSignature, so counter-signatures are never upgraded on their
        // own.
        if (to != null && to.isXAdES() && to.compareTo(signature.getSignatureType()) > 0
                && !"CounterSignature".equals(signature.getNode().getParentNode().getLocalName())) {
            this.upgrade(signature, to);
        }
        reportEnd(1);
        return true;
    }

    private boolean checkTimeStamp(TimeStampEntry entry, byte[] data) throws Exception {
        TimeStampingResult timeStamp = Pkcs7Verifier.checkTimeStamp(Base64.getMimeDecoder().decode(entry.getEncapsulatedTimeStamp().getValue()), data,
                properties.getLocalStore(), certificateInfoWrapperFactory);
        // A null result means the time-stamp does not match the data and fails with code 1037; a
        // valid one replaces the stored time-stamping result.
        if (timeStamp == null) {
            return fail(MessageManager.getMessage("tsa.imprint"), 1037);
        }
        result.setTimeStampingWrapper(timeStamp);
        return true;
    }

    /** Adds the unsigned properties of the levels up to to to the signature in its document. */
    private void upgrade(XmlSignature signature, SignatureType to) throws Exception {
        // Fresh signing properties are built from the verifying ones. The key-certificate info
        // comes from the signature's own certificate, and the digest algorithm is copied only when
        // one is set.
        SigningProperties p = new SigningProperties();
        p.setTimeStampingProperties(properties.getTimeStampingProperties());
        p.setLocalStore(properties.getLocalStore());
        p.setKeyCertInfo(new KeyCertInfo((org.mozilla.jss.d.a.a) org.mozilla.jss.asn1.i.a(org.mozilla.jss.d.a.a.e(),
                XmlSignatureReader.getCertificate(signature))));
        p.setPublicProvider(new pl.com.galmelix.crypto.provider.PublicProvider());
        if (properties.getDigestAlgorithm() != null) {
            p.setDigestAlgorithm(properties.getDigestAlgorithm());
        }
        XadesSigner signer = new XadesSigner();
        signer.setCertificateInfoFactory(certificateInfoWrapperFactory);
        // The signature node is parsed into a new XmlSignature, and the upgrade starts from the
        // signature's current type.
        signer.upgrade(XmlElement.parse(signature.getNode(), new XmlSignature()), signature.getSignatureType(), to, p, properties);
    }

    /**
     * Always returns false, so each check can return fail(...) directly after recording the
     * message and code.
     */
    private boolean fail(String message, int code) {
        failMessage = message;
        failCode = code;
        return false;
    }
}
