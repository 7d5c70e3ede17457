package pl.com.galmelix.cms;

/**
 * An S/MIME message that cannot be read as a CMS signed message.
 */
public class CmsException extends Exception {

	private static final long serialVersionUID = 1L;

	public CmsException(String message) {
		super(message);
	}
}
