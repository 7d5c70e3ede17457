package pl.com.galmelix.xml.d;

/**
 * An item of a signing task (m, b.a, d.d.a): its Id attribute and, once TaskProcessor ran it, its
 * Result (j), written after its other children.
 */
public abstract class l extends TaskListElement
{
    protected l(final String tag) {
        super(tag);
    }

    public void a(final String id) {
        this.setId(id);
    }

    public j a() {
        return this.one("Result");
    }

    public void a(final j result) {
        this.set("Result", result);
    }

    @Override
    protected Parser parser(final String name) {
        return "Result".equals(name) ? n -> parse(n, new j()) : super.parser(name);
    }
}
