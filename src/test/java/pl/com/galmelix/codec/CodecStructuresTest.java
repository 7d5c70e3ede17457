package pl.com.galmelix.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.junit.jupiter.api.Test;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.i;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.yb;
import org.mozilla.jss.d.c.l;

/** Struktury codec (TSTInfo, AuthorityKeyIdentifier, ESS SigningCertificate, PKIStatusInfo) z danych BouncyCastle. */
class CodecStructuresTest {

    private static final GeneralNames CA = new GeneralNames(new org.bouncycastle.asn1.x509.GeneralName(new X500Name("CN=TSA,O=Urząd,C=PL")));

    /** Dekoduje, sprawdza ponowne kodowanie do tych samych bajtów i zwraca obiekt. */
    private static j roundTrip(h template, ASN1Encodable value) throws Exception {
        byte[] der = value.toASN1Primitive().getEncoded("DER");
        j decoded = i.a(template, der);
        assertArrayEquals(der, i.a(decoded));
        return decoded;
    }

    @Test
    void tstInfoWithAccuracy() throws Exception {
        Date genTime = new Date(1700000000000L);
        TSTInfo tst = new TSTInfo(new ASN1ObjectIdentifier("1.2.3.4"),
                new org.bouncycastle.asn1.tsp.MessageImprint(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256), new byte[32]),
                new ASN1Integer(42), new ASN1GeneralizedTime(genTime),
                new org.bouncycastle.asn1.tsp.Accuracy(new ASN1Integer(1), new ASN1Integer(500), null), ASN1Boolean.TRUE, new ASN1Integer(7),
                new org.bouncycastle.asn1.x509.GeneralName(new X500Name("CN=TSA")), new Extensions(new Extension(
                        new ASN1ObjectIdentifier("1.2.3.5"), false, new DEROctetString(new byte[] {1}))));
        TstInfo info = (TstInfo) roundTrip(TstInfo.getTemplate(), tst);
        assertEquals("1.2.3.4", info.getPolicy().b());
        assertEquals(42, info.getSerialNumber().intValue());
        assertEquals(genTime, info.getGenTime().a_3());
        assertEquals(7, info.getNonce().intValue());
        assertTrue(info.getOrdering().a_3());
        assertEquals(1, info.getAccuracy().getSeconds().intValue());
        assertEquals(500, info.getAccuracy().getMillis().intValue());
        assertEquals(null, info.getAccuracy().getMicros());
    }

    @Test
    void tstInfoWithoutExtensionsAndBuiltByTheConstructor() throws Exception {
        TSTInfo tst = new TSTInfo(new ASN1ObjectIdentifier("1.2.3.4"),
                new org.bouncycastle.asn1.tsp.MessageImprint(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256), new byte[32]),
                new ASN1Integer(42), new ASN1GeneralizedTime(new Date(1700000000000L)), null, null, null, null, null);
        TstInfo info = (TstInfo) roundTrip(TstInfo.getTemplate(), tst);
        assertArrayEquals(tst.getEncoded("DER"), i.a(new TstInfo(info.getPolicy(), info.getMessageImprint(),
                info.getSerialNumber(), info.getGenTime())));
    }

    /** Wartości nadane setterami trafiają do kodowania (AuthorityKeyIdentifier, ESSCertID, SigningCertificate). */
    @Test
    void settersReachTheEncoding() throws Exception {
        AuthorityKeyIdentifier aki = (AuthorityKeyIdentifier) roundTrip(AuthorityKeyIdentifier.getDecoder(), new org.bouncycastle.asn1.x509.AuthorityKeyIdentifier(new byte[] {5}, CA, BigInteger.ONE));
        aki.setAuthorityCertSerialNumber(new oc(7));
        assertArrayEquals(new org.bouncycastle.asn1.x509.AuthorityKeyIdentifier(new byte[] {5}, CA, BigInteger.valueOf(7)).getEncoded("DER"), i.a(aki));
        ESSCertID id = new ESSCertID(new byte[20], new org.bouncycastle.asn1.x509.IssuerSerial(CA, BigInteger.valueOf(1234)));
        SigningCertificate signingCertificate = (SigningCertificate) roundTrip(SigningCertificate.getDecoder(), new org.bouncycastle.asn1.ess.SigningCertificate(id));
        EssCertId certId = new EssCertId(signingCertificate.getCertArray()[0].getCertHash());
        certId.setIssuerSerial(signingCertificate.getCertArray()[0].getIssuerSerial());
        assertArrayEquals(id.getEncoded("DER"), i.a(certId));
        signingCertificate.setCerts(yb.of(certId, certId));
        assertArrayEquals(new DERSequence(new DERSequence(new ASN1Encodable[] {id, id})).getEncoded("DER"), i.a(signingCertificate));
    }

    @Test
    void authorityKeyIdentifier() throws Exception {
        AuthorityKeyIdentifier aki = (AuthorityKeyIdentifier) roundTrip(AuthorityKeyIdentifier.getDecoder(),
                new org.bouncycastle.asn1.x509.AuthorityKeyIdentifier(new byte[] {5, 6, 7}, CA, BigInteger.valueOf(99)));
        assertArrayEquals(new byte[] {5, 6, 7}, aki.getKeyIdentifier().a_3());
        GeneralName name = (GeneralName) aki.getAuthorityCertIssuer().a(0);
        assertEquals(4, name.getType());
        assertEquals("C=PL, O=Urząd, CN=TSA", ((l) name.getValue()).c());
        assertEquals(99, aki.getAuthorityCertSerialNumber().intValue());
    }

    @Test
    void essSigningCertificate() throws Exception {
        SigningCertificate signingCertificate = (SigningCertificate) roundTrip(SigningCertificate.getDecoder(), new org.bouncycastle.asn1.ess.SigningCertificate(
                new ESSCertID(new byte[20], new org.bouncycastle.asn1.x509.IssuerSerial(CA, BigInteger.valueOf(1234)))));
        EssCertId certId = signingCertificate.getCertArray()[0];
        assertEquals(20, certId.getCertHash().a_3().length);
        assertEquals("TSA", ((l) certId.getIssuerSerial().getIssuer()[0].getValue()).g());
        assertEquals("1234", certId.getIssuerSerial().getSerialNumber().toString());
    }

    @Test
    void pkiStatusInfo() throws Exception {
        PkiStatusInfo status = (PkiStatusInfo) roundTrip(PkiStatusInfo.getCodec(), new PKIStatusInfo(PKIStatus.rejection,
                new PKIFreeText("brak usługi"), new PKIFailureInfo(PKIFailureInfo.badDataFormat)));
        assertEquals(2, status.getStatus().intValue());
        assertEquals("brak usługi", status.getStatusString().a(0).toString());
        assertTrue(status.getFailInfo().d()[PkiStatusInfo.BAD_DATA_FORMAT]);
    }
}
