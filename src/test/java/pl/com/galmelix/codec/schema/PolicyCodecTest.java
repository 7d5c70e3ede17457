package pl.com.galmelix.codec.schema;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.DisplayText;
import org.bouncycastle.asn1.x509.NoticeReference;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.UserNotice;
import org.junit.jupiter.api.Test;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.i;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.yb;

/** certificatePolicies (RFC 5280) przez klasy codec.schema: odczyt i ponowne kodowanie. */
class PolicyCodecTest {

    private static byte[] policies() throws Exception {
        ASN1EncodableVector numbers = new ASN1EncodableVector();
        numbers.add(new ASN1Integer(3));
        numbers.add(new ASN1Integer(7));
        UserNotice notice = new UserNotice(new NoticeReference(new DisplayText("Urząd"), numbers),
                new DisplayText(DisplayText.CONTENT_TYPE_VISIBLESTRING, "Podpis kwalifikowany"));
        PolicyQualifierInfo cps = new PolicyQualifierInfo("http://ca.example/cps");
        PolicyQualifierInfo unotice = new PolicyQualifierInfo(new ASN1ObjectIdentifier("1.3.6.1.5.5.7.2.2"), notice);
        return new CertificatePolicies(new PolicyInformation[] {
            new PolicyInformation(new ASN1ObjectIdentifier("1.2.616.1.113527.2.4.1.1"), new DERSequence(new PolicyQualifierInfo[] {cps, unotice})),
            new PolicyInformation(new ASN1ObjectIdentifier("2.5.29.32.0"))}).getEncoded();
    }

    @Test
    void decodesQualifiersAndReencodes() throws Exception {
        byte[] der = policies();
        yb seq = (yb) i.a(new ub(SetValue.getCodec()), der);
        SetValue first = (SetValue) seq.a(0);
        assertEquals("1.2.616.1.113527.2.4.1.1", first.getLabel().b());
        Attribute[] items = first.getItems();
        assertEquals(Selector.KIND_DIRECT, items[0].getItem().getKind());
        assertEquals("http://ca.example/cps", items[0].getItem().getDirect().toString());
        IndirectValue notice = items[1].getItem().getIndirect();
        assertEquals(ChoiceValue.KIND_SECOND, notice.getValue().getKind());
        assertEquals("Podpis kwalifikowany", notice.getValue().toString());
        assertEquals("Urząd", notice.getSequence().getChoice().toString());
        assertEquals("[3, 7]", Arrays.toString(notice.getSequence().getItems()));
        assertEquals(0, ((SetValue) seq.a(1)).getItems().length);
        assertArrayEquals(der, i.a(seq));
    }

    @Test
    void truncatedDerIsInvalidBer() throws Exception {
        byte[] der = policies();
        assertThrows(InvalidBERException.class,
                () -> i.a(new ub(SetValue.getCodec()), Arrays.copyOf(der, der.length - 3)));
    }
}
