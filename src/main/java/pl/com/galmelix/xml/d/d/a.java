package pl.com.galmelix.xml.d.d;

import pl.com.galmelix.xml.d.l;
import pl.com.galmelix.xml.d.y;

/**
 * A counter-signing item (CounterSign): the signature to counter-sign (Input, c: its URI fragment is
 * the Id of the SignatureValue), its detached content (ExternalData, y) and where the result goes
 * (Output, b).
 */
public class a extends l
{
    public a() {
        super("CounterSign");
        this.child("Input", c::new, true);
        this.child("ExternalData", y::new, false);
        this.child("Output", b::new, true);
    }

    public void a(final c in) {
        this.set("Input", in);
    }

    public void a(final y content) {
        this.set("ExternalData", content);
    }

    public void a(final b out) {
        this.set("Output", out);
    }

    public b b() {
        return this.one("Output");
    }

    public c c() {
        return this.one("Input");
    }

    public y d() {
        return this.one("ExternalData");
    }
}
