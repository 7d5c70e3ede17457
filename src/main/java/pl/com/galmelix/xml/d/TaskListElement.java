package pl.com.galmelix.xml.d;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.function.Supplier;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlElementBase;

/**
 * An element of the task list (xml.d.*) and of the signature-information report (xml.c.*), in the
 * task-list namespace: its children are declared in schema order with the class that reads each
 * (none: written only), and those declared required must be present when it is parsed.
 */
public class TaskListElement extends XmlElement
{
    public static final String NS = "http://www.galmelix.com.pl/tasklist";

    private final LinkedHashMap<String, Supplier<? extends XmlElement>> kinds = new LinkedHashMap<String, Supplier<? extends XmlElement>>();
    private final ArrayList<String> needed = new ArrayList<String>();

    protected TaskListElement(final String tag, final String... children) {
        super(tag, NS);
        for (final String c : children) {
            this.kinds.put(c, null);
        }
    }

    protected void child(final String name, final Supplier<? extends XmlElement> kind, final boolean required) {
        this.kinds.put(name, kind);
        if (required) {
            this.needed.add(name);
        }
    }

    @Override
    protected String[] order() {
        return this.kinds.keySet().toArray(new String[0]);
    }

    @Override
    protected String[] required() {
        return this.needed.toArray(new String[0]);
    }

    @Override
    protected Parser parser(final String name) {
        final Supplier<? extends XmlElement> k = this.kinds.get(name);
        return k == null ? null : n -> parse(n, k.get());
    }

    @SuppressWarnings("unchecked")
    protected <T> T one(final String name) {
        return (T) this.get(name);
    }

    @SuppressWarnings("unchecked")
    protected <T> T[] all(final String name, final T[] a) {
        return (T[]) this.list(name).toArray(a);
    }

    protected void add(final String name, final XmlElementBase child) {
        this.list(name).add(child);
    }
}
