/*
 * Canonicalizes a DOM node with the algorithm named by this transform's Algorithm attribute,
 * passing the PrefixList of its body when there is a body. digest canonicalizes first, so it
 * hashes exactly the bytes canonicalize returns.
 */
package pl.com.galmelix.xml.signature;

import java.security.MessageDigest;

import org.w3c.dom.Node;

import pl.com.galmelix.crypto.library.CanonicalizationAlgorithm;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.xml.XmlUtils;

/**
 * A ds:Transform whose Algorithm is a canonicalization (inclusive or exclusive, with the
 * InclusiveNamespaces PrefixList of its body).
 */
public class CanonicalizationTransform extends Transform
{
    public byte[] canonicalize(final Node node) throws Exception {
        return XmlUtils.canonicalize(CanonicalizationAlgorithm.getFromString(this.getAlgorithm()), node,
                this.getBody() == null ? null : this.getBody().getAttribute("PrefixList"));
    }

    public byte[] digest(final Node node, final SupportedDigestAlgorithm algorithm) throws Exception {
        // getJavaName supplies the MessageDigest name; a name the JVM does not know throws
        // NoSuchAlgorithmException, which is passed on through throws Exception.
        return MessageDigest.getInstance(algorithm.getJavaName()).digest(this.canonicalize(node));
    }
}
