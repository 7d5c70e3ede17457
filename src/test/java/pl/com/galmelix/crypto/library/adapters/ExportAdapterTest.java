/*
 * Checks that ExportAdapter sends a batch of documents to the export endpoint of a local
 * StandInServer, authenticating with a PKCS#12 key issued by a freshly generated CA, and that a
 * batch sent after the server stops stays pending. documents writes each document's text, its
 * SHA-256 hash and a small key file into the temporary directory, and wraps their URIs in
 * ExportDocument. The single test runs two batches through the same adapter, so the pending count
 * checked after the second batch builds on the state left by the first.
 */
package pl.com.galmelix.crypto.library.adapters;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galmelix.TestKeys;
import pl.com.galmelix.codec.CertificateChainTest;
import pl.com.galmelix.crypto.library.export.ExportDocument;
import pl.com.galmelix.crypto.library.export.ExportStatus;
import pl.com.galmelix.crypto.library.interfaces.SignatureActionListener;
import pl.com.galmelix.crypto.library.properties.TimeStampingSettings;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.localstore.LocalStore;
import stubs.StandInServer;

/** ExportAdapter sends documents to the stand-in's export SOAP service, authenticated by its nonce signed as PKCS#7. */
class ExportAdapterTest {
    @TempDir
    static Path dir;

    /**
     * Builds three documents whose file names are the prefix plus 0, 1 and 2, so calls with
     * different prefixes never overwrite each other's files; the .sha file holds the raw 32-byte
     * SHA-256 digest, not a hex string.
     */
    static ArrayList<ExportDocument> documents(String name) throws Exception {
        ArrayList<ExportDocument> documents = new ArrayList<ExportDocument>();
        for (int i = 0; i < 3; i++) {
            byte[] message = ("dokument " + name + i).getBytes();
            Path m = Files.write(dir.resolve(name + i + ".txt"), message);
            Path h = Files.write(dir.resolve(name + i + ".sha"), MessageDigest.getInstance("SHA-256").digest(message));
            // The third key byte is the index, so each of the three key files differs.
            Path k = Files.write(dir.resolve(name + i + ".key"), new byte[] {1, 2, (byte) i});
            documents.add(new ExportDocument(m.toUri(), h.toUri(), k.toUri()));
        }
        return documents;
    }

    @Test
    void exportsDocumentsAndKeepsThemPendingWhenTheServiceIsDown() throws Exception {
        KeyPair caKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509Certificate ca = CertificateChainTest.cert("CN=Test CA,C=PL", caKey, null, null);
        LocalStore store = new LocalStore();
        store.addCACert(ca.getEncoded(), (byte[]) null);
        TimeStampingSettings settings = new TimeStampingSettings();
        settings.setKeyCertInfo(TestKeys.fileKey(TestKeys.p12(dir, "CN=Jan Eksport,C=PL", ca, caKey)));
        StandInServer server = new StandInServer(0, dir.toFile());
        server.addExportService();
        // The URL is built from getPort() because the server was created with port 0, and the
        // export address is passed to the adapter through setPolicy.
        settings.setPolicy("http://127.0.0.1:" + server.getPort() + "/export");

        // Answers every password request for a key with the PKCS#12 password.
        IPasswordHandler handler = (kci, container, wrong) -> container.setPasswordValidity(kci, TestKeys.P12_PASSWORD, 1);
        PasswordContainer.getInstance(handler, true); // SigningAdapter keeps a handler set before
        ExportAdapter adapter = new ExportAdapter(handler, store);
        adapter.setServiceSettings(settings);
        List<String> heard = new ArrayList<String>();
        adapter.attachListener(new SignatureActionListener() {
            public void onStarted(int action) {
                heard.add("start " + action);
            }

            public void onFinished(int action) {
                heard.add("end " + action);
            }
        });
        ArrayList<ExportDocument> documents = documents("a");
        try {
            adapter.submitAndProcess(documents);
        } finally {
            // stop runs in finally so the port is released even if the first export throws; it
            // also leaves the second batch below with no server to reach.
            server.stop();
        }
        for (ExportDocument document : documents)
            assertEquals(ExportStatus.EXPORTED, document.getStatus(), String.valueOf(document.getStatus()));
        assertEquals(0, adapter.getPendingCount());
        // For the whole batch of three documents the listener hears two actions, 1 then 2, each
        // started and finished once and in that order, not one pair per document.
        assertEquals(List.of("start 1", "end 1", "start 2", "end 2"), heard);

        documents = documents("b");
        adapter.submitAndProcess(documents);
        // All three failed documents of batch "b" remain pending, and each one's status
        // description carries the connection error text.
        assertEquals(3, adapter.getPendingCount());
        for (ExportDocument document : documents) {
            assertEquals(ExportStatus.EXPORT_ERROR, document.getStatus());
            assertTrue(document.getStatus().getDescription().contains("Connection refused"), document.getStatus().getDescription());
        }
    }
}
