/*
 * Stand-in for the outside servers the SDK talks to: the trusted-list hosts (files of a folder),
 * the RFC 3161 time-stamp authority (POST /tsa) and the export SOAP service (POST /export).
 * Listens on 127.0.0.1 only.
 * Run: java -cp <classpath> stubs.StandInServer <port> <folder> [<tsa.p12> <password>]
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {
    private final HttpServer server;
    private final File folder;

    /** Serves the files of the folder by GET under their relative paths; port 0 picks a free port. */
    public StandInServer(int port, File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serveFile);
        server.start();
    }

    /** Answers RFC 3161 requests posted to /tsa with tokens signed by this TSA key and certificate. */
    public void addTimeStampAuthority(PrivateKey key, X509Certificate certificate) throws Exception {
        TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", key, certificate),
                new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
                new ASN1ObjectIdentifier("1.2.3.4.1"));
        tokens.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
        TimeStampResponseGenerator responses = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
        server.createContext("/tsa", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                TimeStampRequest request = new TimeStampRequest(in.readAllBytes());
                byte[] response = responses.generate(request, BigInteger.valueOf(System.nanoTime()), new Date()).getEncoded();
                exchange.getResponseHeaders().set("Content-Type", "application/timestamp-reply");
                reply(exchange, 200, response);
            } catch (Exception e) {
                reply(exchange, 400, String.valueOf(e.getMessage()).getBytes());
            }
        });
    }

    /**
     * Answers the export SOAP service (rpc/encoded, as Axis calls it) posted to /export: getNonce gives a fresh
     * nonce; submitExport(cms, data) checks that cms is a CMS signature that verifies and signs a nonce given
     * out and not yet used, and answers {@code <exportResult><document status="OK|ERROR">reason</document>...</exportResult>},
     * one element per document of the data ({@code <batch><document>...</document>...</batch>}).
     */
    public void addExportService() {
        Set<String> nonces = ConcurrentHashMap.newKeySet();
        server.createContext("/export", exchange -> {
            String envelope;
            int status = 200;
            try (InputStream in = exchange.getRequestBody()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Node operation = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(SOAP, "Body").item(0).getFirstChild();
                while (!(operation instanceof Element))
                    operation = operation.getNextSibling();
                String result = UUID.randomUUID().toString();
                if ("getNonce".equals(operation.getLocalName()))
                    nonces.add(result);
                else
                    result = exportResult(nonces, text(operation, "cms"), Base64.getMimeDecoder().decode(text(operation, "data")));
                envelope = "<ns1:" + operation.getLocalName() + "Response xmlns:ns1=\"" + operation.getNamespaceURI()
                        + "\"><return xsi:type=\"xsd:string\">" + escape(result) + "</return></ns1:" + operation.getLocalName() + "Response>";
            } catch (Exception e) {
                status = 500;
                envelope = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(String.valueOf(e))
                        + "</faultstring></soapenv:Fault>";
            }
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            reply(exchange, status, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP
                    + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                    + "<soapenv:Body>" + envelope + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8));
        });
    }

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    private static String exportResult(Set<String> nonces, String cms, byte[] data) throws Exception {
        CMSSignedData signed = new CMSSignedData(Base64.getMimeDecoder().decode(cms));
        String reason = nonces.remove(new String((byte[]) signed.getSignedContent().getContent(), StandardCharsets.UTF_8))
                ? null : "podpis nie obejmuje wydanego nonce";
        for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
            X509CertificateHolder certificate = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
            if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)))
                reason = "podpis nie weryfikuje si\u0119";
        }
        if (signed.getSignerInfos().size() == 0)
            reason = "brak podpisu";
        StringBuilder result = new StringBuilder("<exportResult>");
        int documents = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data))
                .getElementsByTagName("document").getLength();
        for (int i = 0; i < documents; i++)
            result.append(reason == null ? "<document status=\"OK\"/>" : "<document status=\"ERROR\">" + reason + "</document>");
        return result.append("</exportResult>").toString();
    }

    private static String text(Node operation, String name) {
        return ((Element) operation).getElementsByTagName(name).item(0).getTextContent();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(folder.getPath())) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        reply(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args[1]));
        if (args.length > 3) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(args[2])) {
                store.load(in, args[3].toCharArray());
            }
            String alias = store.aliases().nextElement();
            server.addTimeStampAuthority((PrivateKey) store.getKey(alias, args[3].toCharArray()),
                    (X509Certificate) store.getCertificate(alias));
        }
        server.addExportService();
        System.out.println("http://127.0.0.1:" + server.getPort() + "/");
    }
}
