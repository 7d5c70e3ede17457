/*
 * Models one signing task of the task list. The constructor declares its children in schema order,
 * each with the class that parses it: Format and Detached first, both required when parsed, then
 * the Sign, ParallelSign and CounterSign items, which may be absent. Format and Detached are
 * single children replaced by their setters, while items are appended by the add methods and read
 * back as typed arrays.
 */
package pl.com.galmelix.xml.d;

import pl.com.galmelix.xml.d.b.ParallelSignItem;
import pl.com.galmelix.xml.d.d.CounterSignItem;

/**
 * A signing task (SigningTask): the Format and Detached flag shared by its items, then its items:
 * Sign (SignItem), ParallelSign (ParallelSignItem), CounterSign (CounterSignItem).
 */
public class SigningTask extends TaskListElement
{
    public SigningTask() {
        super("SigningTask");
        this.child("Format", Format::new, true);
        this.child("Detached", Detached::new, true);
        this.child("Sign", SignItem::new, false);
        this.child("ParallelSign", ParallelSignItem::new, false);
        this.child("CounterSign", CounterSignItem::new, false);
    }

    public void setFormat(final Format format) {
        this.set("Format", format);
    }

    public void setDetached(final Detached detached) {
        this.set("Detached", detached);
    }

    public void addSign(final SignItem item) {
        this.add("Sign", item);
    }

    public void addParallelSign(final ParallelSignItem item) {
        this.add("ParallelSign", item);
    }

    public void addCounterSign(final CounterSignItem item) {
        this.add("CounterSign", item);
    }

    public Format getFormat() {
        return this.one("Format");
    }

    public SignItem[] getSigns() {
        // toArray with a zero-length array returns a new SignItem[] sized to the stored items, so
        // callers get a typed array and never the internal list.
        return this.all("Sign", new SignItem[0]);
    }

    public Detached getDetached() {
        return this.one("Detached");
    }

    public ParallelSignItem[] getParallelSigns() {
        return this.all("ParallelSign", new ParallelSignItem[0]);
    }

    public CounterSignItem[] getCounterSigns() {
        return this.all("CounterSign", new CounterSignItem[0]);
    }
}
