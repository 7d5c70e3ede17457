package pl.com.galmelix.xml.signature;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlElement;

/**
 * A ds:Transform that filters the referenced nodes: an XPath filter (the expression of its XPath
 * child) or the enveloped-signature transform (drops the Signature that holds the transform).
 */
public class XPathTransform extends Transform
{
    public static final String XPATH = "http://www.w3.org/TR/1999/REC-xpath-19991116";
    public static final String ENVELOPED = "http://www.w3.org/2000/09/xmldsig#enveloped-signature";

    /** A copy of the node without the nodes the filter drops; the node itself is left as it is. */
    public Node apply(final Node node) throws XPathExpressionException {
        // a root element is copied into a document of its own, which then holds only what the filter keeps
        Node copy = node.cloneNode(true);
        if (node.getParentNode() != null && node.getParentNode().getNodeType() == Node.DOCUMENT_NODE) {
            final org.w3c.dom.Document d = node.getOwnerDocument().getImplementation().createDocument(null, null, null);
            copy = d.appendChild(d.importNode(node, true));
        }
        final ArrayList<int[]> dropped = new ArrayList<int[]>();
        if (ENVELOPED.equals(this.getAlgorithm())) {
            Node signature = this.getNode();
            while (signature != null && !("Signature".equals(signature.getLocalName())
                    && XmlElement.DS.equals(signature.getNamespaceURI()))) {
                signature = signature.getParentNode();
            }
            final Node root = node.getNodeType() == Node.DOCUMENT_NODE ? node : node.getOwnerDocument();
            final int[] path = signature == null ? null : path(signature.getOwnerDocument(), signature);
            final int[] inside = path == null ? null : path(node, follow(root, path));
            if (inside != null) {
                dropped.add(inside);
            }
        }
        else {
            final Node context = this.getParameters().getNode();
            final XPath xpath = XPathFactory.newInstance().newXPath();
            xpath.setNamespaceContext(new NamespaceContext() {
                public String getNamespaceURI(final String prefix) {
                    return context.lookupNamespaceURI(prefix);
                }

                public String getPrefix(final String uri) {
                    return context.lookupPrefix(uri);
                }

                public Iterator<String> getPrefixes(final String uri) {
                    return null;
                }
            });
            final XPathExpression expression = xpath.compile(this.getParameters().getValue());
            this.collect(node, node, expression, dropped);
        }
        for (int i = dropped.size() - 1; i >= 0; --i) {
            final Node n = follow(copy, dropped.get(i));
            if (n != null && n != copy) {
                n.getParentNode().removeChild(n);
            }
        }
        return copy;
    }

    private void collect(final Node root, final Node n, final XPathExpression e, final ArrayList<int[]> dropped)
            throws XPathExpressionException {
        if (n.getNodeType() == Node.ELEMENT_NODE && !((Boolean) e.evaluate(n, XPathConstants.BOOLEAN))) {
            dropped.add(path(root, n));
        }
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            this.collect(root, c, e, dropped);
        }
    }

    /** The child indexes leading from root down to n, or null when n is not under root. */
    private static int[] path(final Node root, Node n) {
        final ArrayList<Integer> p = new ArrayList<Integer>();
        for (; n != null && n != root; n = n.getParentNode()) {
            int i = 0;
            for (Node s = n.getPreviousSibling(); s != null; s = s.getPreviousSibling()) {
                ++i;
            }
            p.add(0, i);
        }
        return n == null ? null : p.stream().mapToInt(Integer::intValue).toArray();
    }

    private static Node follow(Node n, final int[] path) {
        for (int i = 0; n != null && i < path.length; ++i) {
            n = n.getChildNodes().item(path[i]);
        }
        return n;
    }
}
