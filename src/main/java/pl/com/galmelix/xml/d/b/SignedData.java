/*
 * Holds the existing PKCS#7 signature that a parallel signature joins. AttachedSignature is used
 * when that signature carries its content, and DetachedSignature when the content is given
 * separately. Both children are declared optional, so parsing demands neither one. The caller sets
 * one with the matching setter and reads it back through the matching getter.
 */
package pl.com.galmelix.xml.d.b;

import pl.com.galmelix.xml.d.TaskListElement;

/**
 * SignedData: the existing PKCS#7 signature a parallel signature joins, with its content
 * (AttachedSignature) or without (DetachedSignature).
 */
public class SignedData extends TaskListElement
{
    public SignedData() {
        super("SignedData");
        this.child("AttachedSignature", AttachedSignature::new, false);
        this.child("DetachedSignature", DetachedSignature::new, false);
    }

    public void setAttachedSignature(final AttachedSignature signature) {
        this.set("AttachedSignature", signature);
    }

    public void setDetachedSignature(final DetachedSignature signature) {
        this.set("DetachedSignature", signature);
    }

    public AttachedSignature getAttachedSignature() {
        return this.one("AttachedSignature");
    }

    public DetachedSignature getDetachedSignature() {
        return this.one("DetachedSignature");
    }
}
