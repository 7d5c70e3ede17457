package pl.com.galmelix.xml.d;

import pl.com.galmelix.xml.d.b.a;

/**
 * A signing task (SigningTask): the Format (zb) and Detached flag (wb) shared by its items, then its
 * items: Sign (m), ParallelSign (b.a), CounterSign (d.d.a).
 */
public class lb extends TaskListElement
{
    public lb() {
        super("SigningTask");
        this.child("Format", zb::new, true);
        this.child("Detached", wb::new, true);
        this.child("Sign", m::new, false);
        this.child("ParallelSign", a::new, false);
        this.child("CounterSign", pl.com.galmelix.xml.d.d.a::new, false);
    }

    public void a(final zb format) {
        this.set("Format", format);
    }

    public void a(final wb detached) {
        this.set("Detached", detached);
    }

    public void a(final m item) {
        this.add("Sign", item);
    }

    public void a(final a item) {
        this.add("ParallelSign", item);
    }

    public void a(final pl.com.galmelix.xml.d.d.a item) {
        this.add("CounterSign", item);
    }

    public zb b() {
        return this.one("Format");
    }

    public m[] c() {
        return this.all("Sign", new m[0]);
    }

    public wb d() {
        return this.one("Detached");
    }

    public a[] e() {
        return this.all("ParallelSign", new a[0]);
    }

    public pl.com.galmelix.xml.d.d.a[] g() {
        return this.all("CounterSign", new pl.com.galmelix.xml.d.d.a[0]);
    }
}
