package pl.com.galmelix.xml.d;

/**
 * Detached: whether the signatures of a signing task leave the data out (true) or hold it (false).
 */
public class wb extends TaskListElement
{
    public wb() {
        super("Detached");
    }

    public wb(final boolean detached) {
        this();
        this.setValue(String.valueOf(detached));
    }

    public boolean a() {
        return Boolean.parseBoolean(this.getValue());
    }
}
