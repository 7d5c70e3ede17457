package pl.com.galmelix.crypto.library.adapters;

import pl.com.galmelix.crypto.library.interfaces.SignatureActionListener;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.provider.interfaces.CryptoProvider;

/**
 * Holds the properties for signature verification, a {@link VerifyingResultWrapper},
 * a {@link CryptoProvider} and an optional action listener.
 */
public class VerifyingAdapter2 {
	
	protected VerifyingResultWrapper result = null;
	
	protected CryptoProvider cryptoProvider;
	
	protected VerifyingProperties properties;
	
	protected String algorithm = "";
	
	protected int index = -1;

	protected CertificateInfoWrapperFactory certificateInfoWrapperFactory = new CertificateInfoWrapperFactory();

	protected String failMessage = "";

	protected int failCode = -1;

	
	private SignatureActionListener listener = null;

	protected void setAlgorithmAndIndex(String algorithm, int index) {
		this.index = index;
		this.algorithm = algorithm;
	}
	
	public void setResultWrapper(VerifyingResultWrapper result) {
		this.result = result;
	}
	
	public void addActionListener(SignatureActionListener listener) {
		this.listener = listener;
	}
	
	protected void reportStart(int operationId){
		if(LibraryAdapter.debugMode || this.listener != null)
			this.listener.onStarted(operationId);
	}
	
	protected void reportEnd(int operationId){
		if(LibraryAdapter.debugMode || this.listener != null)
			this.listener.onFinished(operationId);
	}

	public void setProperties(VerifyingProperties properties) {
		this.properties = properties;
	}
	
	public void setCryptoProvider(CryptoProvider cryptoProvider) {
		this.cryptoProvider = cryptoProvider;
	}
	
	public void setCertificateInfoWrapperFactory(CertificateInfoWrapperFactory factory) {
		this.certificateInfoWrapperFactory = factory;
	}

	public String getFailMessage() {
		return this.failMessage;
	}

	public int getFailCode() {
		return this.failCode;
	}

	protected String getAlgorithm() {
		return this.algorithm;
	}
	
	protected int getIndex() {
		return this.index;
	}

}
