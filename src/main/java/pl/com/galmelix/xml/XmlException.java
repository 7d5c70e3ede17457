package pl.com.galmelix.xml;

/**
 * An XML document or element does not have the form that its class reads.
 */
public class XmlException extends Exception
{
    private static final long serialVersionUID = 1L;

    public XmlException(final String message) {
        super(message);
    }
}
