package pl.com.galmelix.crypto.library.adapters;

import java.net.URI;

import pl.com.galmelix.crypto.library.interfaces.SignatureActionListener;
import pl.com.galmelix.crypto.library.properties.CertificateStore;
import pl.com.galmelix.crypto.library.wrappers.SigningResult;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.envelope.EnvelopeAdapter;

/**
 * Runs URI based operations through an envelope implementation.
 */
public class UriAdapter extends LibraryAdapter
{
	private AbstractAdapter implementation = null;
	
	public UriAdapter(CertificateStore certificateStore)
	{
	   implementation = new EnvelopeAdapter();

		implementation.properties = certificateStore;
	}

	/**
	 * Also registers the password handler with the shared password container.
	 */
	public UriAdapter(CertificateStore certificateStore, IPasswordHandler passwordHandler)
	{
	    this(certificateStore);

		PasswordContainer.getInstance(passwordHandler);
	}

	public void attachListener(SignatureActionListener delegate)
	{
	    implementation.setListener(delegate);
		setDelegate(delegate);
	}
	
	/**
	 * Stores both URIs, resets the result and runs the signing operation.
	 */
	public SigningResult resolveUris(URI sourceUri, URI targetUri)
	{
		implementation.properties.setSourceUri(sourceUri);
		implementation.properties.setTargetUri(targetUri);
		implementation.setResult(new SigningResult());
		return implementation.sign(sourceUri, targetUri);
	}

	/**
	 * Stores both URIs, resets the result and runs the verifying operation.
	 */
	public SigningResult resolveUrisAlt(URI sourceUri, URI targetUri)
	{
		implementation.properties.setSourceUri(sourceUri);
		implementation.properties.setTargetUri(targetUri);
		implementation.setResult(new SigningResult());
		return implementation.verify(sourceUri, targetUri);
	}
}
