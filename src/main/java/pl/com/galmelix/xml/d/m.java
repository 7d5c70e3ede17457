package pl.com.galmelix.xml.d;

/**
 * A signing item (Sign): the data to sign (Input, t) and where the signature goes (Output, x).
 */
public class m extends l
{
    public m() {
        super("Sign");
        this.child("Input", t::new, true);
        this.child("Output", x::new, true);
    }

    public void a(final t in) {
        this.set("Input", in);
    }

    public void a(final x out) {
        this.set("Output", out);
    }

    public t c() {
        return this.one("Input");
    }

    public x d() {
        return this.one("Output");
    }
}
