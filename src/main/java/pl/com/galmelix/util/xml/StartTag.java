package pl.com.galmelix.util.xml;

/**
 * The start of a table of a text report (CertificateUtils.writeAttributes); border = its border width.
 */
public class StartTag
{
    final int border;

    public StartTag(final int border) {
        this.border = border;
    }
}
