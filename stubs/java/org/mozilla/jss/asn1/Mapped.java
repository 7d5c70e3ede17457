// Part of the JSS ASN.1 layer here: a template whose decoded value is turned into a structure object.
package org.mozilla.jss.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Decodes with the inner template and maps the result; with keepRaw the mapper also gets the original encoding. */
public class Mapped implements h {

    /** Builds a structure from the decoded value (and its original encoding, or null). */
    public interface Mapper {
        j map(j value, byte[] raw) throws InvalidBERException, IOException;
    }

    private final h inner;
    private final Mapper mapper;
    private final boolean keepRaw;

    public Mapped(h inner, Mapper mapper) {
        this(inner, mapper, false);
    }

    public Mapped(h inner, Mapper mapper, boolean keepRaw) {
        this.inner = inner;
        this.mapper = mapper;
        this.keepRaw = keepRaw;
    }

    public boolean a(dc tag) {
        return inner.a(tag);
    }

    public j a(InputStream in) throws InvalidBERException, IOException {
        if (!keepRaw) {
            return mapper.map(inner.a(in), null);
        }
        byte[] raw = ASN1Header.raw(in);
        return mapper.map(inner.a(new ByteArrayInputStream(raw)), raw);
    }

    public j a(dc tag, InputStream in) throws InvalidBERException, IOException {
        if (!keepRaw) {
            return mapper.map(inner.a(tag, in), null);
        }
        byte[] raw = ASN1Header.raw(in);
        return mapper.map(inner.a(tag, new ByteArrayInputStream(raw)), raw);
    }
}
