package pl.com.galmelix.xml.d.b;

import pl.com.galmelix.xml.d.l;

/**
 * A parallel-signing item (ParallelSign): the existing signature (SignedData, e) and where the
 * signature with the new signer goes (Output, d).
 */
public class a extends l
{
    public a() {
        super("ParallelSign");
        this.child("SignedData", e::new, true);
        this.child("Output", d::new, true);
    }

    public void a(final d out) {
        this.set("Output", out);
    }

    public void a(final e in) {
        this.set("SignedData", in);
    }

    public d b() {
        return this.one("Output");
    }

    public e c() {
        return this.one("SignedData");
    }
}
