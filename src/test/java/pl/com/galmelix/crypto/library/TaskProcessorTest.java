package pl.com.galmelix.crypto.library;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.bouncycastle.cms.CMSSignedData;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galmelix.TestKeys;
import pl.com.galmelix.codec.CertificateChainTest;
import pl.com.galmelix.crypto.library.adapters.VerifyingAdapter;
import pl.com.galmelix.crypto.library.helper.InvisiblePasswordHandler;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.simple.SignatureProcessorException;
import pl.com.galmelix.crypto.library.simple.SilentSignatureProcessor;
import pl.com.galmelix.crypto.library.simple.SilentVerificationProcessor;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.d.SignItem;

import stubs.StandInServer;

/**
 * The start: SilentSignatureProcessor (with the PIN) and TaskProcessorAdapter on a configuration folder naming a
 * SoftHSM2 key issued by a CA of the local store and the stand-in TSA; each signature verified by VerifyingAdapter.
 */
class TaskProcessorTest {
    @TempDir
    static Path dir;
    static String config;
    static StandInServer server;
    static LocalStore store = new LocalStore();
    static X509Certificate ca;
    static KeyPair caKey;
    static final byte[] DATA = "dokument do podpisu".getBytes();

    @BeforeAll
    static void configuration() throws Exception {
        caKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        ca = CertificateChainTest.cert("CN=Test CA,C=PL", caKey, null, null);
        TestKeys.token(dir, "CN=Jan Karta,O=Karta,C=PL", ca, caKey);
        server = new StandInServer(0, dir.toFile());
        X509Certificate tsaCert = TestKeys.tsa(server);
        store.addCACert(ca.getEncoded(), (byte[]) null);
        store.addCACert(tsaCert.getEncoded(), (byte[]) null);
        Path c = Files.createDirectories(dir.resolve("config"));
        Files.write(c.resolve("localstore.xml"), store.toXML("UTF-8"));
        Files.writeString(c.resolve("providers.xml"), "<Providers><HardwareProvider><Provider>Pkcs11TokenProvider</Provider><Library>"
                + new File(TestKeys.MODULE).toURI() + "</Library></HardwareProvider></Providers>");
        Files.writeString(c.resolve("timestamp.properties"), "host=http://127.0.0.1:" + server.getPort() + "/tsa\n");
        config = c.toString();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static SilentSignatureProcessor silent(String pin) throws Exception {
        return new SilentSignatureProcessor(config, pin.toCharArray());
    }

    static Path file(String name, byte[] data) throws Exception {
        return Files.write(dir.resolve(name), data);
    }

    /** VerifyingAdapter's result is 0 (valid); a PKCS#7 signature has that many signers. */
    static void verified(Path signature, Path data, int signers) throws Exception {
        VerifyingProperties vp = new VerifyingProperties();
        vp.setP7DataFileName(data == null ? null : data.toUri());
        vp.setLocalStore(store);
        assertEquals(0, new VerifyingAdapter().verifyData(signature.toUri(), vp).getResult(), signature.toString());
        if (signers > 0) {
            assertEquals(signers, new CMSSignedData(Files.readAllBytes(signature)).getSignerInfos().size());
        }
    }

    /** A task list of one task per item (format, input URI or inline data, output URI or inline). */
    static String list(String... formatInOut) {
        StringBuilder l = new StringBuilder("<TaskList xmlns=\"http://www.galmelix.com.pl/tasklist\">");
        for (int i = 0; i < formatInOut.length; i += 3) {
            l.append("<SigningTask><Format>" + formatInOut[i] + "</Format><Detached>false</Detached><Sign Id=\"s" + i + "\">");
            for (int k = 1; k < 3; k++) {
                String d = formatInOut[i + k];
                l.append(k == 1 ? "<Input>" : "<Output>").append(d.startsWith("file:") ? "<URI>" + d + "</URI>" : "<Base64Data>" + d + "</Base64Data>");
                l.append(k == 1 ? "</Input>" : "</Output>");
            }
            l.append("</Sign></SigningTask>");
        }
        return l.append("</TaskList>").toString();
    }

    static SignItem[] items(String list) throws Exception {
        return Arrays.stream(new XMLDecoder().decodeTaskList(list.getBytes("UTF-8")).getSigningTasks()).map(t -> t.getSigns()[0]).toArray(SignItem[]::new);
    }

    static List<Component> parts(Component c) {
        List<Component> l = new ArrayList<>(List.of(c));
        for (Component k : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            l.addAll(parts(k));
        }
        return l;
    }

    /** The first showing component of that type (a button: with that text) in any window, waited for up to 10 s or until done. */
    static <T> T showing(Class<T> type, String text, Future<?> done) throws Exception {
        for (int i = 0; i < 100 && (done == null || !done.isDone()); i++, Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                for (Component c : parts(w)) {
                    if (type.isInstance(c) && c.isShowing() && (text == null || text.equals(((AbstractButton) c).getText()))) {
                        return type.cast(c);
                    }
                }
            }
        }
        return null;
    }

    /** Gives the PIN to each PIN dialog (DialogPasswordHandler) until done. */
    static void answerPins(Future<?> done) throws Exception {
        for (JPasswordField pin; (pin = showing(JPasswordField.class, null, done)) != null;) {
            // answered once the dialog has focus: its componentShown, which resets the pane's value, has run by then
            for (Window dialog = SwingUtilities.getWindowAncestor(pin); !dialog.isFocused() && !done.isDone();) {
                Thread.sleep(20);
            }
            pin.setText(TestKeys.PIN);
            JOptionPane pane = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, pin);
            SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        }
    }

    /** The PIN given to SilentSignatureProcessor serves one call and is wiped; the next call asks for it (DialogPasswordHandler). */
    @Test
    @Timeout(120)
    void silentProcessorAsksThePinOnItsSecondCall() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        SilentSignatureProcessor s = silent(TestKeys.PIN);
        verified(file("s1.p7s", s.createSignature_PKCS7(DATA, false)), null, 1);
        Future<byte[]> second = Executors.newSingleThreadExecutor().submit(() -> s.createSignature_PKCS7(DATA, false));
        answerPins(second);
        verified(file("s2.p7s", second.get()), null, 1);
    }

    @Test
    @Timeout(120)
    void windowShowsTheTasksThenCancelsOrSigns() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                s.beginText();
                s.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
                s.newLineAtOffset(50, 700);
                s.showText("Umowa kupna-sprzedazy");
                s.endText();
            }
            doc.save(pdf);
        }
        String list = list("PKCS#7", file("umowa.pdf", pdf.toByteArray()).toUri().toString(), dir.resolve("umowa.p7s").toUri().toString(),
                "PKCS#7", file("w.txt", DATA).toUri().toString(), "");
        TaskProcessor tp = new TaskProcessor(config);
        tp.setPreviewMode(1);
        tp.setWindowDimension(new Dimension(640, 360));
        Future<String> cancelled = Executors.newSingleThreadExecutor().submit(() -> tp.doTaskList(list));
        JTree tree = showing(JTree.class, null, null);
        assertTrue(TaskListWindow.isOpen());
        assertEquals(5, tree.getRowCount());
        assertTrue(tree.getPathForRow(4).toString().contains("w.txt"), tree.getPathForRow(4).toString());
        assertTrue(showing(JTextArea.class, null, null).getText().contains("Umowa kupna-sprzedazy"));
        SwingUtilities.invokeAndWait(showing(AbstractButton.class, "Anuluj", null)::doClick);
        for (SignItem item : items(cancelled.get())) {
            assertEquals("1001", item.getResult().getStatus().getCode());
        }
        assertFalse(TaskListWindow.isOpen());
        assertFalse(Files.exists(dir.resolve("umowa.p7s")));

        Future<String> signed = Executors.newSingleThreadExecutor().submit(() -> tp.doTaskList(list));
        SwingUtilities.invokeAndWait(showing(AbstractButton.class, "Podpisz", null)::doClick);
        answerPins(signed);
        SignItem[] items = items(signed.get());
        assertEquals("0", items[0].getResult().getStatus().getCode());
        assertEquals("0", items[1].getResult().getStatus().getCode());
        verified(dir.resolve("umowa.p7s"), null, 1);
        verified(file("w.p7s", items[1].getOutput().getBase64Data().getData()), null, 1);
    }

    @Test
    void signatureInfoOfXadesTAndPkcs7() throws Exception {
        PasswordContainer.getInstance(new InvisiblePasswordHandler(TestKeys.PIN.toCharArray()), true);
        TaskProcessor tp = new TaskProcessor(config);
        String data = Base64.getEncoder().encodeToString(DATA);
        String done = tp.doTaskListNoWindow(list("XAdES-T", data, dir.resolve("info.xml").toUri().toString(), "PKCS#7-T", data, ""));
        for (boolean inline : new boolean[] {false, true}) {
            String info = tp.getSignatureInfo(done, inline);
            for (String format : new String[] {"XAdES-T", "PKCS#7-T"}) {
                assertTrue(info.matches("(?s).*<Format>" + format + "</Format>\\s*<SigningTime>20\\d\\d-\\d\\d-\\d\\dT[^<]+</SigningTime>\\s*"
                        + "<TimeStamps>\\s*<SignatureTimeStamp>\\s*<Time>20[^<]+</Time>\\s*<Certificate>.*?<Subject>C=PL, CN=TSA</Subject>.*?"
                        + "</TimeStamps>\\s*<Certificate>\\s*<Base64Data>[^<]+</Base64Data>.*?<Subject>C=PL, O=Karta, CN=Jan Karta</Subject>.*"), info);
            }
            assertEquals(inline, info.contains("<Base64Data>" + data + "</Base64Data>"), info);
        }
        new SilentVerificationProcessor(config, TestKeys.PIN.toCharArray());
    }

    @Test
    void silentSignatureProcessorPkcs7Jobs() throws Exception {
        Path data = file("dane.txt", DATA);
        Path attached = file("a.p7s", silent(TestKeys.PIN).createSignature_PKCS7_Time(DATA, false));
        verified(attached, null, 1);
        assertEquals("2.16.840.1.101.3.4.2.1", new CMSSignedData(Files.readAllBytes(attached)).getSignerInfos().iterator().next().getDigestAlgOID());
        Path detached = file("d.p7s", silent(TestKeys.PIN).createSignature_PKCS7(DATA, true));
        verified(detached, data, 1);
        Path data2 = file("dane2.txt", "drugi dokument".getBytes());
        silent(TestKeys.PIN).createSignature_PKCS7(new String[] {data.toString(), data2.toString()},
                new String[] {dir + "/1.p7s", dir + "/2.p7s"}, true);
        verified(dir.resolve("1.p7s"), data, 1);
        verified(dir.resolve("2.p7s"), data2, 1);
        silent(TestKeys.PIN).createSignature_PKCS7_Parallel(detached.toString(), dir + "/pd.p7s", data.toString());
        verified(dir.resolve("pd.p7s"), data, 2);
        verified(file("pa.p7s", silent(TestKeys.PIN).createSignature_PKCS7_Parallel_Time(Files.readAllBytes(attached), null)), null, 2);
    }

    @Test
    void silentSignatureProcessorXadesJobs() throws Exception {
        Path data = file("dane.xml.txt", DATA);
        Path enveloping = file("bes.xml", silent(TestKeys.PIN).createSignature_XAdES_BES(DATA, false));
        verified(enveloping, null, 0);
        silent(TestKeys.PIN).createSignature_XAdES_A(data.toString(), dir + "/a.xml", true);
        assertTrue(Files.readString(dir.resolve("a.xml")).contains("ArchiveTimeStamp"));
        verified(dir.resolve("a.xml"), null, 0);
        silent(TestKeys.PIN).createCounterSignature_XAdES_BES(enveloping.toString(), dir + "/c.xml", null);
        assertTrue(Files.readString(dir.resolve("c.xml")).contains("CounterSignature"));
        verified(dir.resolve("c.xml"), null, 0);
        // detached from bytes: a Reference without URI (XMLDSig 4.3.3.1) over the digest of the bytes themselves
        javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        org.w3c.dom.Element reference = (org.w3c.dom.Element) f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(
                silent(TestKeys.PIN).createSignature_XAdES_BES(DATA, true))).getElementsByTagNameNS("*", "Reference").item(0);
        assertFalse(reference.hasAttribute("URI"));
        assertEquals("http://www.w3.org/2001/04/xmlenc#sha256",
                ((org.w3c.dom.Element) reference.getElementsByTagNameNS("*", "DigestMethod").item(0)).getAttribute("Algorithm"));
        assertEquals(Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(DATA)),
                reference.getElementsByTagNameNS("*", "DigestValue").item(0).getTextContent());
        assertTrue(new String(silent(TestKeys.PIN).createSignature_XAdES_A(DATA, true), "UTF-8").contains("ArchiveTimeStamp"));
    }

    @Test
    void wrongPinAndMissingFileFailWithTheirCodes() throws Exception {
        SignatureProcessorException e = assertThrows(SignatureProcessorException.class,
                () -> silent("0000").createSignature_PKCS7(DATA, false));
        assertEquals(2001, e.getCode(), e.getMessage());
        Path p12 = Files.createDirectories(dir.resolve("p12"));
        for (String name : new String[] {"localstore.xml", "timestamp.properties"}) {
            Files.copy(Path.of(config, name), p12.resolve(name));
        }
        Files.writeString(p12.resolve("providers.xml"), "<Providers><SoftwareProvider><Provider>FileKeyStoreProvider</Provider><KeyFile>"
                + TestKeys.p12(dir, "CN=Anna Nowak,O=Plik,C=PL", ca, caKey).toURI() + "</KeyFile></SoftwareProvider></Providers>");
        e = assertThrows(SignatureProcessorException.class,
                () -> new SilentSignatureProcessor(p12.toString(), "zle-haslo".toCharArray()).createSignature_PKCS7(DATA, false));
        assertEquals(2001, e.getCode(), e.getMessage());
        assertNotNull(new SilentSignatureProcessor(p12.toString(), TestKeys.P12_PASSWORD.clone()).createSignature_PKCS7(DATA, false));
        e = assertThrows(SignatureProcessorException.class,
                () -> silent(TestKeys.PIN).createSignature_PKCS7(dir + "/brak.txt", dir + "/brak.p7s", false));
        assertEquals(1999, e.getCode());
        assertTrue(e.getMessage().contains("brak.txt"), e.getMessage());
    }

    @Test
    void adapterRunsAnXmlTaskListUntilStopped() throws Exception {
        TaskProcessorAdapter adapter = new TaskProcessorAdapter();
        Exception e = assertThrows(Exception.class, () -> adapter.doTaskListNoWindow("<TaskList/>"));
        assertEquals("TaskProcessor nie został zainicjowany: wywołaj najpierw init(...)", e.getMessage());
        PasswordContainer.getInstance(new InvisiblePasswordHandler(TestKeys.PIN.toCharArray()), true);
        adapter.init(config);
        assertTrue(adapter.isInitiated());
        Path data = file("x.txt", DATA);
        assertEquals(Base64.getEncoder().encodeToString(DATA), adapter.encodeBase64(data.toString()));
        String list = "<TaskList xmlns=\"http://www.galmelix.com.pl/tasklist\"><SigningTask><Format>PKCS#7</Format>"
                + "<Detached>false</Detached><Sign Id=\"a\"><Input><Base64Data>" + adapter.encodeBase64(data.toString())
                + "</Base64Data></Input><Output><Base64Data/></Output></Sign><Sign Id=\"b\"><Input><URI>" + data.toUri()
                + "</URI></Input><Output><URI>" + dir.resolve("x.p7s").toUri() + "</URI></Output></Sign></SigningTask></TaskList>";
        Path listFile = Files.writeString(dir.resolve("lista.xml"), list);
        assertEquals(list, adapter.readData(listFile.toUri()));
        SignItem[] items = new XMLDecoder().decodeTaskList(adapter.doTaskListNoWindow(list).getBytes("UTF-8")).getSigningTasks()[0].getSigns();
        assertEquals("0", items[0].getResult().getStatus().getCode());
        assertEquals("0", items[1].getResult().getStatus().getCode());
        verified(file("inline.p7s", items[0].getOutput().getBase64Data().getData()), null, 1);
        verified(dir.resolve("x.p7s"), null, 1);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            adapter.stopCrypto();
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString().contains("Pkcs11TokenProvider zatrzymany"), out.toString());
        assertFalse(adapter.isInitiated());
    }
}
