package pl.com.galmelix.xml.d;

/**
 * Format: the name of a signature format (of a signing task, or of the output of a parallel or
 * counter-signature: b.f, d.d.e).
 */
public class zb extends TaskListText
{
    public zb() {
        super("Format");
    }

    public zb(final String format) {
        this();
        this.a(format);
    }
}
