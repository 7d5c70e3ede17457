package pl.a.a.a.a.a.b;

import java.io.OutputStream;

import org.apache.xml.security.c14n.Canonicalizer;
import org.w3c.dom.Node;

/**
 * Stands in for the obfuscated outside canonicalizer pl.a.a.a.a.a.b.a (Apache Santuario's
 * Canonicalizer under another name): a(OutputStream) sets where the canonical form goes,
 * a(Node) writes the canonical form of a subtree there. Hands on to Apache Santuario.
 */
public class a
{
    static {
        org.apache.xml.security.Init.init();
    }

    private final Canonicalizer canonicalizer;
    private OutputStream out;

    /** The canonicalizer of an algorithm URI. */
    public a(final String uri) throws pl.a.a.a.a.a.c {
        try {
            this.canonicalizer = Canonicalizer.getInstance(uri);
        }
        catch (Exception e) {
            throw new pl.a.a.a.a.a.c(e);
        }
    }

    public void a(final OutputStream out) {
        this.out = out;
    }

    public void a(final Node node) throws pl.a.a.a.a.a.c {
        this.a(node, null);
    }

    /** As a(Node), with the InclusiveNamespaces prefix list of exclusive canonicalization. */
    public void a(final Node node, final String inclusiveNamespaces) throws pl.a.a.a.a.a.c {
        try {
            if (inclusiveNamespaces == null) {
                this.canonicalizer.canonicalizeSubtree(node, this.out);
            }
            else {
                this.canonicalizer.canonicalizeSubtree(node, inclusiveNamespaces, this.out);
            }
        }
        catch (Exception e) {
            throw new pl.a.a.a.a.a.c(e);
        }
    }
}
