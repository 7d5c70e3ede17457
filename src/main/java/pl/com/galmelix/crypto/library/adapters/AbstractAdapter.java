/*
 * Abstract base for adapters that sign and verify data between a source and a destination URI,
 * keeping a certificate store, a result, and an optional listener that receives start and finish
 * notices for a numeric operation id.
 */
package pl.com.galmelix.crypto.library.adapters;

import java.net.URI;

import pl.com.galmelix.crypto.library.interfaces.SignatureActionListener;
import pl.com.galmelix.crypto.library.properties.CertificateStore;
import pl.com.galmelix.crypto.library.wrappers.SigningResult;

public abstract class AbstractAdapter {

	protected CertificateStore properties;
	
	protected SigningResult result = null;
	
	/**
	 * Stays null until setListener is called, and while it is null reportStart and reportEnd do
	 * nothing.
	 */
	private SignatureActionListener listener = null;
	
	public void setResult(SigningResult result) {
		this.result = result;
	}
	
	public void setListener(SignatureActionListener listener) {
		this.listener = listener;
	}
	
	protected void reportStart(int operationId){
		// The whole condition reduces to the listener being set, so debugMode never changes
		// whether the listener is notified.
		if(LibraryAdapter.debugMode && this.listener != null || this.listener != null)
			this.listener.onStarted(operationId);
	}
	
	protected void reportEnd(int operationId){
		if(LibraryAdapter.debugMode && this.listener != null || this.listener != null)
			this.listener.onFinished(operationId);
	}
	
	public abstract SigningResult sign(URI source, URI destination);
	
	public abstract SigningResult verify(URI source, URI destination);
}
