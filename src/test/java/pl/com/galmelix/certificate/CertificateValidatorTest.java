package pl.com.galmelix.certificate;

import static org.junit.jupiter.api.Assertions.*;
import static pl.com.galmelix.codec.CertificateChainTest.*;
import static pl.com.galmelix.xml.model.TrustStatusListTest.*;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.StandInServer;

class CertificateValidatorTest {
    @Test
    void listedCaGivesProviderAndServiceUnlistedDoesNot(@TempDir File dir) throws Exception {
        KeyPair caKey = keys(), otherKey = keys(), userKey = keys();
        X509Certificate ca = cert("CN=QC CA,O=Example,C=PL", caKey, null, null);
        X509Certificate other = cert("CN=QC CA,O=Example,C=PL", otherKey, null, null);
        StandInServer server = new StandInServer(0, dir);
        try {
            String base = "http://127.0.0.1:" + server.getPort() + "/";
            Files.writeString(new File(dir, "lotl.xml").toPath(), xml(pointer(base + "pl.xml"), ""));
            Files.writeString(new File(dir, "pl.xml").toPath(), xml("", providers(Base64.getEncoder().encodeToString(ca.getEncoded()))));
            System.setProperty("pl.com.galmelix.tsl.url", base + "lotl.xml");
            CertificateValidator validator = CertificateValidator.getInstance();
            validator.loadConfig();

            VerificationResult listed = validator.validate("en", jss(cert("CN=Jan,C=PL", userKey, ca, caKey)), new Date());
            assertEquals("granted", listed.getStatus());
            assertEquals("http://uri.etsi.org/TrstSvc/Svctype/CA/QC", listed.getQualification());
            assertEquals("Example CA / QC CA (Scheme)", listed.getSummary());
            assertFalse(listed.hasErrors());

            VerificationResult unlisted = validator.validate("en", jss(cert("CN=Jan,C=PL", userKey, other, otherKey)), new Date());
            assertNull(unlisted.getStatus());
        } finally {
            server.stop();
        }
    }
}
