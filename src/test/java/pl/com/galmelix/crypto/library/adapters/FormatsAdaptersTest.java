/*
 * Signs files as PAdES, S/MIME and ELS through SigningAdapter and checks each result with
 * VerifyingAdapter, with PDFBox or Bouncy Castle also reading the output. A byte changed after
 * signing must turn the verification result into 2. The class creates no keys of its own: keys()
 * points Pkcs7AdaptersTest at this class's temporary directory and runs that class's setup, so the
 * CA, Anna's key, the local store and the time-stamp server are shared, and stop() shuts that
 * server after all tests. A successful signing returns 1 and a valid signature verifies with 0.
 */
package pl.com.galmelix.crypto.library.adapters;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Date;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cms.CMSSignedData;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mozilla.jss.asn1.hc;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.s;
import org.mozilla.jss.asn1.v;
import org.mozilla.jss.asn1.yb;

import pl.com.galmelix.cms.CmsSignedData;
import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.codec.PayloadRecord;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.SigningResultWrapper;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;
import pl.com.galmelix.xml.pdf.properties.PdfProperties;

/** PAdES, S/MIME and ELS signing through SigningAdapter and verification through VerifyingAdapter (keys, TSA of Pkcs7AdaptersTest). */
class FormatsAdaptersTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void keys() throws Exception {
        // The directory must be assigned before keys() runs, because that setup writes Anna's
        // PKCS#12 file there and starts the server on it.
        Pkcs7AdaptersTest.dir = dir;
        Pkcs7AdaptersTest.keys();
    }

    @AfterAll
    static void stop() {
        Pkcs7AdaptersTest.stop();
    }

    /**
     * Properties for Anna's key with attach set to false, the shared store and the shared
     * time-stamp host; tests that need attached data call Pkcs7AdaptersTest.props directly.
     */
    static SigningProperties props(SignatureType type) {
        return Pkcs7AdaptersTest.props(type, false, Pkcs7AdaptersTest.anna);
    }

    /**
     * The fragment is appended to the file URI to pick one signature inside the file, as the PAdES
     * test does with "#0" or a field name.
     */
    static VerifyingResultWrapper verify(Path file, String fragment) throws Exception {
        return new VerifyingAdapter().verifyData(new java.net.URI(file.toUri() + fragment), new VerifyingProperties());
    }

    static Path write(String name, byte[] bytes) throws Exception {
        return Files.write(dir.resolve(name), bytes);
    }

    /**
     * Writes a fresh one-page PDF with no signature.
     */
    static Path pdf(String name) throws Exception {
        Path pdf = dir.resolve(name);
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(pdf.toFile());
        }
        return pdf;
    }

    /**
     * Builds a fixed PayloadRecord; elsRecordSignedAndReadBack compares the decoded copy against
     * these same values, so any change here must be mirrored in its expected string and date.
     */
    static PayloadRecord record() throws Exception {
        return new PayloadRecord(new oc(1), new s("04A1B2C3D4E5F6"), new v("Uniwersytet Łódzki"),
                yb.of(new v("Nowak"), new v("Kowalska")), yb.of(new v("Anna"), new v("Maria")), new s("123456"), new s("UL"),
                new s("90010112345"), new hc(new Date(1900000000000L)));
    }

    @Test
    void padesCoversTheFileAndAChangedByteFails() throws Exception {
        Path pdf = pdf("umowa.pdf");
        try (PDDocument doc = Loader.loadPDF(pdf.toFile())) { // over a megabyte: the signature lies past the first one
            // 200000 repetitions of the six-character "umowa " give 1.2 million characters of
            // keywords, and saving without compression keeps them at that size on disk.
            doc.getDocumentInformation().setKeywords("umowa ".repeat(200000));
            doc.save(pdf.toFile(), org.apache.pdfbox.pdfwriter.compress.CompressParameters.NO_COMPRESSION);
        }
        for (SignatureType type : new SignatureType[] {SignatureType.PAdES, SignatureType.PAdES_T}) {
            Path signed = dir.resolve(type + ".pdf");
            SigningProperties p = props(type);
            p.setPdfProperties(new PdfProperties());
            p.getPdfProperties().setFieldName("Podpis Anny");
            p.getPdfProperties().setReason("Zatwierdzam");
            SigningResultWrapper r = new SigningAdapter(null).createSignature(pdf.toUri(), signed.toUri(), p);
            assertEquals(1, r.getResult(), r.getFailMessage());
            byte[] bytes = Files.readAllBytes(signed);
            try (PDDocument doc = Loader.loadPDF(bytes)) {
                assertEquals(1, doc.getSignatureDictionaries().size());
                PDSignature sig = doc.getSignatureDictionaries().get(0);
                // The byte range must start at offset 0 and its second part must end at the file's
                // last byte, so the signature covers the whole file apart from its own contents
                // gap.
                int[] range = sig.getByteRange();
                assertEquals(0, range[0]);
                assertEquals(bytes.length, range[2] + range[3]);
                assertEquals("Zatwierdzam", sig.getReason());
                assertEquals("Podpis Anny", doc.getSignatureFields().get(0).getPartialName());
            }
            // The single signature must verify when chosen implicitly, by index 0, and by its
            // field name in lower case with the space percent-encoded.
            for (String fragment : new String[] {"", "#0", "#podpis%20anny"}) {
                VerifyingResultWrapper v = verify(signed, fragment);
                assertEquals(0, v.getResult(), v.getStackTrace());
                assertEquals(type, v.getSignatureType());
            }
            // Index 1 names no signature in a file that holds one, and it gives result 1, not the
            // 2 that marks a failed check.
            assertEquals(1, verify(signed, "#1").getResult());
            assertEquals(type, pl.com.galmelix.crypto.library.SignatureTypeDetector.detect(signed.toUri()));
            // The first occurrence of the text "612" gets its last digit changed to '3', a
            // same-length edit that keeps every offset in the byte range valid; verification must
            // then report 2.
            int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("612");
            bytes[at + 2] = '3';
            assertEquals(2, verify(write("zmieniony.pdf", bytes), "").getResult());
        }
    }

    @Test
    void smimeOfATextFileVerifiesAndAChangedBodyFails() throws Exception {
        Path txt = write("list.txt", "Treść listu".getBytes(StandardCharsets.UTF_8));
        for (SignatureType type : new SignatureType[] {SignatureType.SMIME, SignatureType.SMIME_T}) {
            Path eml = dir.resolve(type + ".eml");
            // S/MIME writes the text into an .eml file; CmsSignedData must read back the exact
            // original bytes and the original file name.
            SigningResultWrapper r = new SigningAdapter(null).createSignature(txt.toUri(), eml.toUri(), props(type));
            assertEquals(1, r.getResult(), r.getFailMessage());
            assertEquals(0, verify(eml, "").getResult());
            CmsSignedData read = new CmsSignedData(Files.readAllBytes(eml));
            assertArrayEquals(Files.readAllBytes(txt), read.getExportedData());
            assertEquals("list.txt", read.getDataFileName());
            assertEquals(type, SignatureHelper.getSignature(eml.toUri(), Pkcs7AdaptersTest.store, false)[0].getSignatureType());
            // Swaps the Base64 of the body for that of a body one character longer; if the encoded
            // body were not present verbatim, the file would stay unchanged and the result-2
            // assertion would fail, so that assertion also shows the body was found.
            String changed = Files.readString(eml).replace(Base64.getEncoder().encodeToString(Files.readAllBytes(txt)),
                    Base64.getEncoder().encodeToString("Treść listu!".getBytes(StandardCharsets.UTF_8)));
            assertEquals(2, verify(write("zmieniony.eml", changed.getBytes(StandardCharsets.UTF_8)), "").getResult());
        }
    }

    @Test
    void elsRecordSignedAndReadBack() throws Exception {
        // This overload signs the record object itself and returns the PKCS#7 bytes without
        // writing a file.
        byte[] p7 = new SigningAdapter(null).createSignature(record(), props(SignatureType.ELS));
        Path els = write("els.p7s", p7);
        SignatureWrapper wrapper = SignatureHelper.getSignature(els.toUri(), Pkcs7AdaptersTest.store, false)[0];
        assertEquals(SignatureType.ELS, wrapper.getSignatureType());
        assertTrue(wrapper.getCertificateSubject().contains("Anna Nowak"));
        // Decodes the signed content of the first parsed signature back into a PayloadRecord.
        PayloadRecord back = (PayloadRecord) CertificateUtils.decode(PayloadRecord.getDecoder(),
                CertificateUtils.getContentBytes(SignatureHelper.parseSignedData(p7)[0]));
        assertEquals(1, back.getVersion().intValue());
        // The getters are read in an order that matches the constructor arguments in record():
        // serial, subject, the two attribute values, the two extension values, then issuer,
        // signature and public key.
        assertEquals("[04A1B2C3D4E5F6, Uniwersytet Łódzki, Nowak, Kowalska, Anna, Maria, 123456, UL, 90010112345]",
                java.util.Arrays.toString(new Object[] {back.getSerial(), back.getSubject(), back.getAttributeArray()[0],
                        back.getAttributeArray()[1], back.getExtensionArray()[0], back.getExtensionArray()[1], back.getIssuer(),
                        back.getSignature(), back.getPublicKey()}));
        assertEquals(new Date(1900000000000L), back.getTimestamp().a_3());
        VerifyingResultWrapper v = verify(els, "");
        assertEquals(0, v.getResult(), v.getStackTrace());
        assertEquals(SignatureType.ELS, v.getSignatureType());
        // Flipping the lowest bit of the first byte of the encoded "90010112345" changes the
        // signed content while keeping its length, so verification must return 2.
        p7[new String(p7, StandardCharsets.ISO_8859_1).indexOf("90010112345")] ^= 1;
        assertEquals(2, verify(write("zmieniony-els.p7s", p7), "").getResult());
    }

    @Test
    void oneAdapterAndOnePropertiesVerifyEachFileWithItsOwnData() throws Exception {
        Path txt = write("jeden.txt", Pkcs7AdaptersTest.DATA);
        Path p7 = dir.resolve("jeden.p7s"), eml = dir.resolve("jeden.eml"), pdf = dir.resolve("jeden-podpisany.pdf");
        SigningProperties pades = props(SignatureType.PAdES);
        pades.setPdfProperties(new PdfProperties());
        assertEquals(1, new SigningAdapter(null).createSignature(txt.toUri(), p7.toUri(), Pkcs7AdaptersTest.props(SignatureType.PKCS7, true,
                Pkcs7AdaptersTest.anna)).getResult());
        assertEquals(1, new SigningAdapter(null).createSignature(txt.toUri(), eml.toUri(), props(SignatureType.SMIME)).getResult());
        assertEquals(1, new SigningAdapter(null).createSignature(pdf("jeden.pdf").toUri(), pdf.toUri(), pades).getResult());
        VerifyingAdapter adapter = new VerifyingAdapter();
        VerifyingProperties vp = new VerifyingProperties();
        // The attached PKCS#7 is checked again after the S/MIME file and after the PDF, so any
        // data file name or type that an earlier file left in the shared adapter or properties
        // would make one of these checks fail.
        for (Path file : new Path[] {p7, eml, p7, pdf, p7}) {
            VerifyingResultWrapper v = adapter.verifyData(file.toUri(), vp);
            assertEquals(0, v.getResult(), file + ": " + v.getFailureMessage());
        }
    }

    @Test
    void padesAndSmimeLeaveTheCallersAttachedPkcs7Attached() throws Exception {
        Path txt = write("dane.txt", Pkcs7AdaptersTest.DATA);
        for (Path in : new Path[] {pdf("umowa.pdf"), txt}) {
            // Attach is true here, unlike props(type), so the properties object starts out asking
            // for attached data.
            SigningProperties p = Pkcs7AdaptersTest.props(in == txt ? SignatureType.SMIME : SignatureType.PAdES, true, Pkcs7AdaptersTest.anna);
            SigningAdapter adapter = new SigningAdapter(null);
            assertEquals(1, adapter.createSignature(in.toUri(), dir.resolve("podpisany").toUri(), p).getResult());
            // The same properties object is reused as PKCS#7 after the PAdES or S/MIME signature;
            // finding the attached content below shows that the earlier signing left the caller's
            // attach flag set.
            p.setSignatureType(SignatureType.PKCS7);
            TransportSink p7 = new TransportSink();
            assertEquals(1, adapter.createSignature(new TransportResource(Pkcs7AdaptersTest.DATA), p7, p).getResult());
            assertArrayEquals(Pkcs7AdaptersTest.DATA, (byte[]) new CMSSignedData(p7.getBytes()).getSignedContent().getContent());
        }
    }

    @Test
    void elsFromAFileUriIsTheElsSignedData() throws Exception {
        // The record is written in its DER encoding, so the file-URI overload must sign exactly
        // those bytes.
        Path record = write("rekord.der", org.mozilla.jss.asn1.i.a(record()));
        Path els = dir.resolve("rekord.p7s");
        SigningResultWrapper r = new SigningAdapter(null).createSignature(record.toUri(), els.toUri(), props(SignatureType.ELS));
        assertEquals(1, r.getResult(), r.getFailMessage());
        byte[] p7 = Files.readAllBytes(els);
        Pkcs7AdaptersTest.bcVerify(p7, null, 1);
        CMSSignedData cms = new CMSSignedData(p7);
        // The signed content must carry this content type OID, and its content must equal the file
        // bytes unchanged.
        assertEquals("1.2.616.1.101.4.1.1", cms.getSignedContentTypeOID());
        assertArrayEquals(Files.readAllBytes(record), (byte[]) cms.getSignedContent().getContent());
        assertEquals(0, verify(els, "").getResult());
    }
}
