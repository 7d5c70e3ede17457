package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.yb;

public class ItemList implements org.mozilla.jss.asn1.j {

    private static final dc tag = yb.e;

    private static final ItemListDecoder decoder = new ItemListDecoder();

    private yb buffer = new yb();

    private yb items;

    public ItemList(yb items) {
        buffer.a(items);
        this.items = items;
    }

    public yb getItems() {
        return items;
    }

    public void setItems(yb items) {
        buffer = yb.of(items);
        this.items = items;
    }

    public ExtensionEntry[] getItemArray() {
        boolean strict = CertificateUtils.strictMode;
        ExtensionEntry[] entries = new ExtensionEntry[items.a_3()];
        for (int i = 0; i < entries.length; i++ ) {
            entries[i] = (ExtensionEntry) items.a(i);
        }
        return entries;
    }

    public dc a() {
        return tag;
    }

    public void a(OutputStream output) throws IOException {
        buffer.a(output);
    }

    public void a(dc slot, OutputStream output) throws IOException {
        buffer.a(slot, output);
    }

    public static ItemListDecoder getDecoder() {
        return decoder;
    }

    static dc getDefaultTag() {
        return tag;
    }

}
