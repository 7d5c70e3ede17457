/*
 * Checks that TransportResource and DataReader read the same bytes from a file URI and from an
 * HTTP URI served by a local server rooted at the temporary folder. It also checks size reporting
 * for a 3 MiB file, the remote flag, the error code for a missing HTTP path, and that
 * isPkcs7Signature needs both the #pkcs7 fragment and CMS content.
 */
package pl.com.galmelix.transport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galmelix.codec.CertificateChainTest;
import stubs.StandInServer;

class TransportResourceTest {
    @Test
    void readsFileAndHttpUris(@TempDir File dir) throws Exception {
        byte[] data = "dane do podpisu".getBytes("UTF-8");
        File file = new File(dir, "dane.txt");
        Files.write(file.toPath(), data);
        StandInServer server = new StandInServer(0, dir);
        try {
            URI http = URI.create("http://127.0.0.1:" + server.getPort() + "/dane.txt");
            for (URI uri : new URI[] { file.toURI(), http }) {
                assertArrayEquals(data, new TransportResource(uri).readBytes(), uri.toString());
                assertArrayEquals(data, DataReader.readData(uri), uri.toString());
            }
            // 3 << 20 is 3145728 zero bytes.
            Files.write(new File(dir, "duze.bin").toPath(), new byte[3 << 20]);
            // resolve replaces the last path segment, so /dane.txt becomes /duze.bin on the same
            // server.
            for (URI uri : new URI[] { new File(dir, "duze.bin").toURI(), http.resolve("duze.bin") }) {
                assertEquals(3 << 20, new TransportResource(uri).getSize(), uri.toString());
            }
            assertTrue(new TransportResource(http).isRemote());
            assertFalse(new TransportResource(file.toURI()).isRemote());
            TransportException missing = assertThrows(TransportException.class,
                () -> DataReader.readData(URI.create("http://127.0.0.1:" + server.getPort() + "/brak.txt")));
            // A path the server cannot find gives TransportException code 1999.
            assertEquals(1999, missing.getCode());
        } finally {
            server.stop();
        }
    }

    @Test
    void pkcs7FragmentIsTrueOnlyForCms(@TempDir File dir) throws Exception {
        KeyPair key = CertificateChainTest.keys();
        X509Certificate cert = CertificateChainTest.cert("CN=Jan,C=PL", key, null, null);
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", key.getPrivate(), cert));
        gen.addCertificates(new JcaCertStore(java.util.List.of(cert)));
        File p7 = new File(dir, "a.p7s"), xml = new File(dir, "a.xml");
        // The content is encapsulated, so the file is a complete CMS signed-data.
        Files.write(p7.toPath(), gen.generate(new CMSProcessableByteArray("dane".getBytes()), true).getEncoded());
        Files.writeString(xml.toPath(), "<Signature/>");
        assertTrue(new TransportResource(URI.create(p7.toURI() + "#pkcs7")).isPkcs7Signature());
        // The fragment alone is not enough: XML content with #pkcs7 gives false.
        assertFalse(new TransportResource(URI.create(xml.toURI() + "#pkcs7")).isPkcs7Signature());
        // CMS content without the fragment also gives false.
        assertFalse(new TransportResource(p7.toURI()).isPkcs7Signature());
    }
}
