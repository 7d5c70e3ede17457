package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

public class PairCodec implements h {

    private vb registry;


    public PairCodec() {
        registry = new vb();
        registry.a(org.mozilla.jss.d.c.b.c());
        registry.a(rb.d());
    }


    public boolean a(dc tag) {
        return MessageImprint.getTag().equals(tag);
    }


    public j a(InputStream istream)
                throws InvalidBERException, IOException {
        return a(MessageImprint.getTag(), istream);
    }


    public j a(dc tag, InputStream istream)
                throws InvalidBERException, IOException {
        yb fields = (yb)registry.a(tag, istream);
        org.mozilla.jss.d.c.b hashAlgorithm = (org.mozilla.jss.d.c.b)fields.a(0);
        rb hashedMessage = (rb)fields.a(1);
        return new MessageImprint(hashAlgorithm, hashedMessage);
    }

}
