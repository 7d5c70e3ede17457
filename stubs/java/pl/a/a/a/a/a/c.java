package pl.a.a.a.a.a;

/**
 * Stands in for the obfuscated outside class pl.a.a.a.a.a.c, the checked exception of the
 * canonicalizer pl.a.a.a.a.a.b.a (Apache Santuario's CanonicalizationException under another name).
 */
public class c extends Exception
{
    private static final long serialVersionUID = 1L;

    public c(final Throwable cause) {
        super(cause);
    }
}
