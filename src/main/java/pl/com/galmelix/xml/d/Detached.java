package pl.com.galmelix.xml.d;

/**
 * Detached: whether the signatures of a signing task leave the data out (true) or hold it (false).
 */
public class Detached extends TaskListElement
{
    public Detached() {
        super("Detached");
    }

    public Detached(final boolean detached) {
        this();
        this.setValue(String.valueOf(detached));
    }

    public boolean isDetached() {
        // Anything but "true" in any case, including a missing value, reads as false.
        return Boolean.parseBoolean(this.getValue());
    }
}
