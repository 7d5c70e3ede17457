package pl.com.galmelix.xml.d.b;

import pl.com.galmelix.xml.d.TaskListElement;

/**
 * SignedData: the existing PKCS#7 signature a parallel signature joins, with its content
 * (AttachedSignature, b) or without (DetachedSignature, c).
 */
public class e extends TaskListElement
{
    public e() {
        super("SignedData");
        this.child("AttachedSignature", b::new, false);
        this.child("DetachedSignature", c::new, false);
    }

    public void a(final b signature) {
        this.set("AttachedSignature", signature);
    }

    public void a(final c signature) {
        this.set("DetachedSignature", signature);
    }

    public b a() {
        return this.one("AttachedSignature");
    }

    public c b() {
        return this.one("DetachedSignature");
    }
}
