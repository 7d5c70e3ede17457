// Stands in for the JSS class d.c.l (real class: org.mozilla.jss.pkix.primitive.Name), with the
// project's string forms b() ... j().
package org.mozilla.jss.d.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Mapped;
import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.xb;
import org.mozilla.jss.asn1.yb;

/** Name: SEQUENCE OF RDN (SET OF AVA), with the text forms the project uses. */
public class l extends Struct {

    static final Map<String, String> STD = new HashMap<>();
    static final Map<String, String> EXT = new HashMap<>();

    static {
        String[] std = {"2.5.4.3", "CN", "2.5.4.7", "L", "2.5.4.8", "ST", "2.5.4.10", "O", "2.5.4.11", "OU",
            "2.5.4.6", "C", "2.5.4.9", "STREET"};
        String[] ext = {"2.5.4.5", "SERIALNUMBER", "2.5.4.4", "SURNAME", "2.5.4.42", "GIVENNAME", "2.5.4.12", "T",
            "1.2.840.113549.1.9.1", "E", "0.9.2342.19200300.100.1.25", "DC", "0.9.2342.19200300.100.1.1", "UID",
            "2.5.4.97", "ORGANIZATIONIDENTIFIER", "2.5.4.43", "INITIALS", "2.5.4.65", "PSEUDONYM",
            "2.5.4.46", "DNQ", "2.5.4.17", "POSTALCODE"};
        for (int k = 0; k < std.length; k += 2) {
            STD.put(std[k], std[k + 1]);
        }
        EXT.putAll(STD);
        for (int k = 0; k < ext.length; k += 2) {
            EXT.put(ext[k], ext[k + 1]);
        }
    }

    private static final org.mozilla.jss.asn1.h T = new Mapped(new ub(ub.set(new i())), (s, r) -> new l((yb) s));

    private final yb rdns;

    l(yb rdns) {
        this.rdns = rdns;
    }

    public static org.mozilla.jss.asn1.h m() {
        return T;
    }

    static String key(pb type, Map<String, String> names) {
        String k = names.get(type.b());
        return k != null ? k : "OID." + type.b();
    }

    /** The AVAs, most specific (last) RDN first. */
    private List<h> avas() {
        List<h> r = new ArrayList<>();
        for (int k = rdns.a_3() - 1; k >= 0; k--) {
            xb rdn = (xb) rdns.a(k);
            for (int m = 0; m < rdn.a_3(); m++) {
                r.add((h) rdn.a(m));
            }
        }
        return r;
    }

    private String join(Map<String, String> names, String sep) {
        StringBuilder s = new StringBuilder();
        for (h ava : avas()) {
            String v = ava.text();
            if (v.matches(".*[,+=\"\\\\<>;#].*|^ .*|.* $")) {
                v = '"' + v.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
            }
            s.append(s.length() > 0 ? sep : "").append(key(ava.type, names)).append('=').append(v);
        }
        return s.toString();
    }

    private String value(String oid) {
        for (h ava : avas()) {
            if (ava.type.b().equals(oid)) {
                return ava.text();
            }
        }
        return null;
    }

    /** RFC 2253 text (the name of a local-store entry). */
    public String b() throws InvalidBERException {
        return new X500Principal(org.mozilla.jss.asn1.i.a(this)).getName(X500Principal.RFC2253);
    }

    /** Basic text: RFC 1485 keywords (CN, O, OU, C, L, ST, STREET), others as OID.n. */
    public String c() throws InvalidBERException {
        return join(STD, ", ");
    }

    /** Canonical text, for case-insensitive comparison of names. */
    public String d() throws InvalidBERException {
        return new X500Principal(org.mozilla.jss.asn1.i.a(this)).getName(X500Principal.CANONICAL);
    }

    /** Multi-line text, one attribute per line, extended keywords. */
    public String e() throws InvalidBERException {
        return join(EXT, "\n");
    }

    /** Extended text: also SERIALNUMBER, SURNAME, GIVENNAME, E, ... by keyword. */
    public String f() throws InvalidBERException {
        return join(EXT, ", ");
    }

    /** Common name, or null. */
    public String g() throws InvalidBERException {
        return value("2.5.4.3");
    }

    /** Surname, or null. */
    public String h() throws InvalidBERException {
        return value("2.5.4.4");
    }

    /** Given name, or null. */
    public String i() throws InvalidBERException {
        return value("2.5.4.42");
    }

    /** Country, or null. */
    public String j() throws InvalidBERException {
        return value("2.5.4.6");
    }

    protected yb seq() {
        return rdns;
    }

    public String toString() {
        return join(EXT, ", ");
    }
}
