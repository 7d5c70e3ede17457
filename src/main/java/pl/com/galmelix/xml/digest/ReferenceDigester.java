package pl.com.galmelix.xml.digest;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.xpath.XPathExpressionException;

import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.c14n.Canonicalizer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.common.utils.MessageDigestOutputStream;
import pl.com.galmelix.crypto.library.CanonicalizationAlgorithm;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.xml.SignatureFile;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.XmlUtils;
import pl.com.galmelix.xml.signature.CanonicalizationMethod;
import pl.com.galmelix.xml.signature.CanonicalizationTransform;
import pl.com.galmelix.xml.signature.Reference;
import pl.com.galmelix.xml.model.XmlSignature;
import pl.com.galmelix.xml.signature.Transform;
import pl.com.galmelix.xml.signature.XPathTransform;

public class ReferenceDigester {
    //String constants
    private static final String[] stringTable = { decode("36\u0004BAtm\u0007E\u000cu5C\u001c\u0014)%_\u0000Kkr_\u0002Bt:\u001d^\u001f(+\u0017\u0011\u0019:1\u0015\u0004O"), decode("\u0015+\u0015\u0012\u00015#\u001cW\u00012-\u001e][>.\u0015_\u001e56\u0005\u0012\u000c()\u0011H\u001a5'\u0017][+0\nW\u0001{-\u0014E\u0014\u0119#\u001e[\u001eab"), decode("\u000e\u00166\u001fC") };

    public ReferenceDigester() {
    }

    // Removes the XOR mask from a stored string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /** The base64 content of a text node; one XmlTransformer swapped to a temporary file is read from that file. */
    private static byte[] decodeContent(PublicProvider publicProvider, String base64content) throws CanonicalizationException {
        try {
            if (SignatureFile.isPlaceholder(base64content)) {
                return publicProvider.b64ToBin(new SignatureFile(base64content).getFile());
            }
        } catch (IOException e) {
            throw new CanonicalizationException(e);
        }
        return publicProvider.b64ToBin(base64content);
    }

    public static byte[] digestReference(Reference reference, Node referencedNode)
            throws ProviderException, ParserConfigurationException,
            NoSuchAlgorithmException, CanonicalizationException {
        Node targetDoc = null;
        PublicProvider publicProvider = new PublicProvider();

        SupportedDigestAlgorithm digestAlgorithm = SupportedDigestAlgorithm
                .getFromXMLDSIGConstant(reference.getDigestMethod().getAlgorithm());

        URI referenceLocation = reference.getURI();

        String base64Algorithm = stringTable[0];
        if ((reference.getTransforms() == null) && (referenceLocation.toString().equals(""))) {
            targetDoc = referencedNode.getOwnerDocument();
            return XmlUtils.canonicalizeAndDigest(
                    CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS, targetDoc, digestAlgorithm);
        }
        if (reference.getTransforms() != null) {
            if (reference.getTransforms().getList().size() > 0) {
                Transform[] transformSteps = reference.getTransforms().toArray();
                for (int i = 0; i < transformSteps.length; i++) {
                    if (transformSteps[i].getAlgorithm().equals(base64Algorithm)) {
                        NodeList nodesList = referencedNode.getChildNodes();
                        for (int j = 0; j < nodesList.getLength(); j++) {
                            Node childNode = nodesList.item(j);

                            String base64content = childNode.getLocalName();
                            // element children are skipped, the first non-element child holds the data
                            if (base64content != null) {
                                continue;
                            }
                            base64content = childNode.getNodeValue();
                            byte[] decodedContent = decodeContent(publicProvider, base64content);
                            return publicProvider.hashMessage(
                                    decodedContent, digestAlgorithm);
                        }
                    } else if (((transformSteps[i] instanceof XPathTransform))) {

                        XPathTransform xpathTransform = (XPathTransform) transformSteps[i];

                        try {
                            referencedNode = xpathTransform.apply(referencedNode);
                        } catch (XPathExpressionException e1) {
                            throw new CanonicalizationException(e1);
                        }
                    } else if (((transformSteps[i] instanceof CanonicalizationTransform))) {

                        CanonicalizationTransform c14nTransform = (CanonicalizationTransform) transformSteps[i];
                        try {
                            byte[] digestValue;
                            if (referenceLocation.toString().equals("")) {
                                targetDoc = referencedNode.getOwnerDocument();
                                digestValue = c14nTransform.digest(targetDoc, digestAlgorithm);
                            } else {
                                digestValue = c14nTransform.digest(
                                        referencedNode, digestAlgorithm);
                            }
                            return digestValue;
                        } catch (Exception e1) {
                            throw new CanonicalizationException(e1);
                        }
                    }
                }
            }
        }

        if (referenceLocation.toString().equals("")) {
            targetDoc = referencedNode.getOwnerDocument();
        } else {
            targetDoc = referencedNode;
        }


        return XmlUtils.canonicalizeAndDigest(CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS,
                targetDoc, digestAlgorithm);
    }

    public static byte[] getReferenceBytes(Reference reference, Node referencedNode)
            throws ProviderException, ParserConfigurationException,
            CanonicalizationException, UnsupportedEncodingException {
        Node targetDoc = null;
        PublicProvider publicProvider = new PublicProvider();

        URI referenceLocation = reference.getURI();

        String base64Algorithm = stringTable[0];
        if ((reference.getTransforms() == null) && (referenceLocation.toString().equals(""))) {
            targetDoc = referencedNode.getOwnerDocument();

            return XmlUtils.canonicalize(
                    CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS, targetDoc);
        }
        if (reference.getTransforms() != null) {
            if (reference.getTransforms().getList().size() > 0) {
                Transform[] transformSteps = reference.getTransforms().toArray();
                for (int i = 0; i < transformSteps.length; i++) {
                    if (transformSteps[i].getAlgorithm().equals
                            (base64Algorithm)) {
                        NodeList nodesList = referencedNode.getChildNodes();
                        for (int j = 0; j < nodesList.getLength(); j++) {
                            Node childNode = nodesList.item(j);

                            String base64content = childNode.getLocalName();
                            // element children are skipped, the first non-element child holds the data
                            if (base64content != null) {
                                continue;
                            }
                            base64content = childNode.getNodeValue();
                            return publicProvider.b64ToBin(base64content);
                        }
                    } else if (((transformSteps[i] instanceof XPathTransform))) {

                        XPathTransform xpathTransform = (XPathTransform) transformSteps[i];

                        try {
                            referencedNode = xpathTransform.apply(referencedNode);
                        } catch (XPathExpressionException e1) {
                            throw new CanonicalizationException(e1);
                        }
                    } else if (((transformSteps[i] instanceof CanonicalizationTransform))) {

                        CanonicalizationTransform c14nTransform = (CanonicalizationTransform) transformSteps[i];
                        try {
                            byte[] referenceBytes;
                            if (referenceLocation.toString().equals("")) {
                                targetDoc = referencedNode.getOwnerDocument();
                                referenceBytes = c14nTransform.canonicalize(targetDoc);
                            } else {
                                referenceBytes = c14nTransform
                                        .canonicalize(referencedNode);
                            }
                            return referenceBytes;
                        } catch (Exception e1) {
                            throw new CanonicalizationException(e1);
                        }
                    }
                }
            }
        }

        if (referenceLocation.toString().equals("")) {
            targetDoc = referencedNode.getOwnerDocument();
        } else {
            targetDoc = referencedNode;
        }

        return XmlUtils.canonicalize(CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS,
                targetDoc);
    }

    public static byte[] computeReferenceDigest(XmlSignature signature, Reference reference, byte[] signedData, VerifyingResultWrapper reportResult, VerifyingProperties verificationProperties)
            throws CanonicalizationException, ParserConfigurationException, SAXException, NoSuchFieldException, URISyntaxException, TransportException, IOException, ProviderException, TransformerFactoryConfigurationError, TransformerException, NoSuchAlgorithmException {
        PublicProvider publicProvider = new PublicProvider();

        SupportedDigestAlgorithm digestAlgorithm = SupportedDigestAlgorithm.getFromXMLDSIGConstant(reference.getDigestMethod().getAlgorithm());

        CanonicalizationMethod canonicalizationMethod = signature.getSignedInfo().getCanonicalizationMethod();
        URI referenceLocation = reference.getURI();
        if ((referenceLocation.toString().startsWith("#")) || (referenceLocation.toString().equals(""))) {
            return digestLocalReference(signature, reference, null);
        }
        if ((referenceLocation.toString() != "") && (signedData == null)) {
            ConnectionResource connectionResource = openReferenceSource(referenceLocation, verificationProperties);
            InputStream is = connectionResource.getInputStream();

            byte[] digestValue = digestStream(is, reference, referenceLocation, null);

            if (connectionResource != null) {
                connectionResource.close();
            }
            if (reportResult != null) {
                reportResult.setSignedData(referenceLocation);
            }
            return digestValue;
        } else if (signedData != null) {
            InputStream is = null;
            HttpURLConnection connection = null;
            try {
                if ((referenceLocation.toString().equals(""))) {
                    Document document = new XMLDecoder().decode(signedData);

                    String c14n = XmlUtils.canonicalizeToString(CanonicalizationAlgorithm.getFromString(canonicalizationMethod.getAlgorithm()), document);

                    return new PublicProvider().hashMessage(c14n.getBytes(stringTable[2]), digestAlgorithm);
                }
                if (referenceLocation.toString() == "") {
                    return publicProvider.hashMessage(signedData, digestAlgorithm);
                }
                if (CryptoUtils.isLocalUri(referenceLocation)) {
                    if (referenceLocation.isAbsolute()) {
                        is = new FileInputStream(new File(referenceLocation));
                    } else {
                        is = new ByteArrayInputStream(signedData);
                    }
                } else {
                    connection = DataReader.openConnection(referenceLocation);
                    is = connection.getInputStream();
                }
                return digestStream(is, reference, referenceLocation, null);
            } catch (Exception ex) {
                throw ex;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }

    public static void updateDigestWithNode(MessageDigest digest, CanonicalizationAlgorithm algorithm, Node nodeToDigest)
            throws CanonicalizationException, UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigestOutputStream digestSink = new MessageDigestOutputStream(digest);
        Canonicalizer canonicalizer = XmlUtils.getCanonicalizer(algorithm);
        if (canonicalizer == null) {
            return;
        }
        canonicalizer.canonicalizeSubtree(nodeToDigest, digestSink);
    }

    public static void updateDigestWithTransforms(MessageDigest digest, Reference reference, Node referencedNode)
            throws ProviderException, ParserConfigurationException, CanonicalizationException, UnsupportedEncodingException, NoSuchAlgorithmException {
        Node targetDoc = null;
        PublicProvider publicProvider = new PublicProvider();

        URI referenceLocation = reference.getURI();
        String base64Algorithm = stringTable[0];
        if ((reference.getTransforms() != null) && (reference.getTransforms().getList().size() > 0)) {
            Transform[] transformSteps = reference.getTransforms().toArray();
            for (int i = 0; i < transformSteps.length; i++) {
                if (transformSteps[i].getAlgorithm().equals(base64Algorithm)) {
                    NodeList nodesList = referencedNode.getChildNodes();
                    for (int j = 0; j < nodesList.getLength(); j++) {
                        Node childNode = nodesList.item(j);
                        String base64content = childNode.getLocalName();
                        // element children are skipped, the first non-element child holds the data
                        if (base64content != null) {
                            continue;
                        }
                        base64content = childNode.getNodeValue();
                        byte[] decodedContent = decodeContent(publicProvider, base64content);
                        digest.update(decodedContent);
                        return;
                    }
                } else if ((transformSteps[i] instanceof XPathTransform)) {


                    XPathTransform xpathTransform = (XPathTransform) transformSteps[i];
                    try {
                        referencedNode = xpathTransform.apply(referencedNode);
                    } catch (XPathExpressionException e1) {
                        throw new CanonicalizationException(e1);
                    }
                } else if ((transformSteps[i] instanceof CanonicalizationTransform)) {
                    CanonicalizationTransform c14nTransform = (CanonicalizationTransform) transformSteps[i];
                    try {
                        if (referenceLocation.toString().equals("")) {
                            targetDoc = referencedNode.getOwnerDocument();
                        } else {
                            targetDoc = referencedNode;
                        }
                        digest.update(c14nTransform.canonicalize(targetDoc));
                        return;
                    } catch (Exception e1) {
                        throw new CanonicalizationException(e1);
                    }
                }
            }
        }
        if (referenceLocation.toString() != "") {
            updateDigestWithNode(digest, CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS, referencedNode);
            return;
        }

        digest.update(XmlUtils.canonicalize(CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS,
                referencedNode));
    }

    public static void updateReferenceDigest(MessageDigest digest, XmlSignature signature, Reference reference, byte[] signedData, VerifyingResultWrapper reportResult, VerifyingProperties verificationProperties)
            throws CanonicalizationException,
            ParserConfigurationException, SAXException,
            NoSuchFieldException, URISyntaxException,
            TransportException, IOException,
            ProviderException,
            TransformerFactoryConfigurationError,
            TransformerException, NoSuchAlgorithmException {
        URI referenceLocation = reference.getURI();
        if (((referenceLocation.toString().startsWith("#"))) || ((referenceLocation.toString().equals("")))) {
            digestLocalReference(signature, reference, digest);
            return;
        }

        if ((referenceLocation.toString() != "") && (signedData == null)) {
            ConnectionResource connectionResource = openReferenceSource(referenceLocation, verificationProperties);
            InputStream is = connectionResource.getInputStream();
            digestStream(is, reference, referenceLocation, digest);

            if (connectionResource != null) {
                connectionResource.close();
            }
            if (reportResult != null) {
                reportResult.setSignedData(referenceLocation);
            }
        } else if (signedData != null) {
            digest.update(signedData);
        }
    }

    private static byte[] digestLocalReference(XmlSignature signature, Reference reference, MessageDigest digest)
            throws CanonicalizationException, NoSuchFieldException, NoSuchAlgorithmException, ProviderException, ParserConfigurationException, UnsupportedEncodingException {
        URI referenceLocation = reference.getURI();

        Document originalDocument = XmlUtils.copyDocument(signature.getElement().getOwnerDocument());
        Node signedNode = null;
        if (referenceLocation.toString().equals("")) {
            signedNode = XmlUtils.findElementByLocalName(signature.getElement().getParentNode().getLocalName(), originalDocument);
        } else {
            signedNode = XmlUtils.findElementById(referenceLocation.toString().substring(1, referenceLocation.toString().length()), originalDocument);
        }
        if (signedNode != null) {
            if (digest == null) {
                return digestReference(reference, signedNode);
            }
            updateDigestWithTransforms(digest, reference, signedNode);
            return null;
        }
        throw new NoSuchFieldException(stringTable[1] + referenceLocation);
    }

    private static ConnectionResource openReferenceSource(URI referenceLocation, VerifyingProperties verificationProperties)
            throws FileNotFoundException, URISyntaxException, TransportException, IOException {
        URI configuredLocation = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        ConnectionResource connectionResource = new ConnectionResource(null);

        configuredLocation = verificationProperties.getDocumentDependenciesFolder();
        if (configuredLocation != null) {
            if (!referenceLocation.isAbsolute()) {

                URI dependencyFolder = verificationProperties.getDocumentDependenciesFolder();
                String uri = new StringBuilder(dependencyFolder.toString()).append("").append(referenceLocation.getPath()).toString();

                referenceLocation = new URI(uri);
            }
            configuredLocation = verificationProperties.getXAdESDataFileName();
        } else {
            configuredLocation = verificationProperties.getXAdESDataFileName();
        }
        if (configuredLocation != null) {
            if (!CryptoUtils.isLocalUri(verificationProperties
                    .getXAdESDataFileName())) {
                connection = DataReader.openConnection(verificationProperties
                        .getXAdESDataFileName());
                is = connection.getInputStream();
            } else {
                if (!CryptoUtils.isLocalUri(referenceLocation)) {
                    connection = DataReader.openConnection(referenceLocation);
                    is = connection.getInputStream();
                } else if (CryptoUtils.isLocalUri(referenceLocation)) {
                    if (referenceLocation.isAbsolute()) {
                        is = new FileInputStream(new File(referenceLocation.getPath()));
                    } else {
                        URI signatureFileLocation = null;
                        if ((verificationProperties.getAttachments() != null) && (verificationProperties.getAttachments().size() > 0)) {
                            URI attachmentKey = new URI(referenceLocation.getRawPath());
                            signatureFileLocation = verificationProperties.getAttachments().get(attachmentKey);
                            if (signatureFileLocation != null) {
                                if (CryptoUtils.isLocalUri(signatureFileLocation)) {
                                    is = new FileInputStream(signatureFileLocation.getPath());
                                } else {
                                    connection = DataReader.openConnection(signatureFileLocation);
                                    is = connection.getInputStream();
                                }
                            } else {
                                is = openSignatureFile(referenceLocation, verificationProperties.getSignatureFileLocation());
                            }
                        } else {
                            if ((verificationProperties.getXAdESDataFileName() == null) && (signatureFileLocation == null)) {
                                is = openSignatureFile(referenceLocation, verificationProperties.getSignatureFileLocation());
                            }
                            if ((signatureFileLocation == null) && (verificationProperties.getXAdESDataFileName() != null)) {
                                signatureFileLocation = verificationProperties.getXAdESDataFileName();
                                is = new FileInputStream(new File(signatureFileLocation.getPath()));
                            }
                        }
                    }
                }
            }
        } else if (!CryptoUtils.isLocalUri(referenceLocation)) {
            connection = DataReader.openConnection(referenceLocation);
            is = connection.getInputStream();
        } else if (CryptoUtils.isLocalUri(referenceLocation)) {
            if (referenceLocation.isAbsolute()) {
                is = new FileInputStream(new File(referenceLocation.getPath()));
            } else {
                URI signatureFileLocation = null;
                if ((verificationProperties.getAttachments() != null) && (verificationProperties.getAttachments().size() > 0)) {
                    URI ref = new URI(referenceLocation.getRawPath());
                    signatureFileLocation = verificationProperties.getAttachments().get(ref);
                    if (signatureFileLocation != null) {
                        if (CryptoUtils.isLocalUri(signatureFileLocation)) {
                            is = new FileInputStream(signatureFileLocation.getPath());
                        } else {
                            connection = DataReader.openConnection(signatureFileLocation);
                            is = connection.getInputStream();
                        }
                    } else {
                        is = openSignatureFile(referenceLocation, verificationProperties.getSignatureFileLocation());
                    }
                } else {
                    if ((verificationProperties.getXAdESDataFileName() == null) && (signatureFileLocation == null)) {
                        is = openSignatureFile(referenceLocation, verificationProperties.getSignatureFileLocation());
                    }
                    if ((signatureFileLocation == null) && (verificationProperties.getXAdESDataFileName() != null)) {
                        signatureFileLocation = verificationProperties.getXAdESDataFileName();
                        is = new FileInputStream(new File(signatureFileLocation.getPath()));
                    }
                }
            }
        }
        connectionResource.setConnection(connection);
        connectionResource.setInputStream(is);

        return connectionResource;
    }

    private static InputStream openSignatureFile(URI referenceLocation, String signatureFileLocation)
            throws FileNotFoundException {
        InputStream is;

        if (signatureFileLocation != null) {
            is = new FileInputStream(
                    new File(signatureFileLocation + File.separatorChar + referenceLocation.getPath()));
        } else {
            is = new FileInputStream(
                    new File(referenceLocation.getPath()));
        }
        return is;
    }

    private static byte[] digestStream(InputStream is, Reference reference, URI referenceLocation, MessageDigest digest)
            throws ParserConfigurationException, SAXException, IOException, ProviderException, NoSuchAlgorithmException, CanonicalizationException {
        byte[] digestValue = null;
        byte[] referenceBytes = null;
        SupportedDigestAlgorithm digestAlgorithm = SupportedDigestAlgorithm.getFromXMLDSIGConstant(reference.getDigestMethod().getAlgorithm());
        try {
            if (reference.getTransforms() != null && reference.getTransforms().getList().size() > 0 || referenceLocation.getFragment() != null) {
                Document originalDocument = XmlUtils.newDocumentBuilder().parse(is);
                if (originalDocument == null) {
                    return null;
                }
                Node signedNode = null;
                if ((referenceLocation.getFragment() != null)) {
                    signedNode = XmlUtils.findElementById(referenceLocation.getFragment(), originalDocument);
                }
                if (signedNode != null) {
                    if (digest == null) {
                        digestValue = digestReference(reference, signedNode);
                    } else {
                        referenceBytes = getReferenceBytes(reference, signedNode);
                    }
                } else if (digest == null) {
                    digestValue = digestReference(reference, originalDocument);
                } else {
                    referenceBytes = getReferenceBytes(reference, originalDocument);
                }

                if (digest == null) {
                    return digestValue;
                }
                digest.update(referenceBytes);
                return digestValue;
            }

            if (digest == null) {
                return new PublicProvider().hashMessage(is, digestAlgorithm);
            }

            byte[] buffer = new byte[4194304];

            int read = 0;
            BufferedInputStream bs = new BufferedInputStream(is);
            while ((read = bs.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (Exception ex) {
            if (is != null) {
                is.close(); // the caller's close is skipped by the throw
            }
            throw ex;
        }
        return null;
    }
}
