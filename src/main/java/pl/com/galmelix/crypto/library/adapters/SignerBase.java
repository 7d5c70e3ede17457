package pl.com.galmelix.crypto.library.adapters;

import pl.com.galmelix.crypto.library.interfaces.SignatureActionListener;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.wrappers.SigningResultWrapper;

/**
 * The base of the format signers that SigningAdapter runs (XadesSigningAdapter, Pkcs7Signer): holds the
 * properties for signing, a {@link SigningResultWrapper}
 * and an optional action listener.
 */
public class SignerBase {

	protected SigningProperties properties;
	
	protected SigningResultWrapper result = null;
	
	private SignatureActionListener listener = null;
	
	public void setSigningResult(SigningResultWrapper result) {
		this.result = result;
	}
	
	public void addActionListener(SignatureActionListener listener) {
		this.listener = listener;
	}
	
	protected void reportStart(int operationId){
		if(LibraryAdapter.debugMode && this.listener != null || this.listener != null)
			this.listener.onStarted(operationId);
	}
	
	protected void reportEnd(int operationId){
		if(LibraryAdapter.debugMode && this.listener != null || this.listener != null)
			this.listener.onFinished(operationId);
	}
	
}
