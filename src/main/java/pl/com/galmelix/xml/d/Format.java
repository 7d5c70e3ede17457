package pl.com.galmelix.xml.d;

/**
 * Format: the name of a signature format (of a signing task, or of the output of a parallel or
 * counter-signature: ParallelSignFormat, CounterSignFormat).
 */
public class Format extends TaskListText
{
    public Format() {
        super("Format");
    }

    public Format(final String format) {
        this();
        // Stored as given; nothing checks the name against known formats.
        this.setValue(format);
    }
}
