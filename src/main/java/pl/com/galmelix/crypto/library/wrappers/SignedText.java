/*
 * Pairs a text with its SignatureWrapper; both are fixed at construction and have no setters.
 */
package pl.com.galmelix.crypto.library.wrappers;

public class SignedText {
	private SignatureWrapper signature;
	private String text;

	public SignedText(SignatureWrapper signature, String text) {
		this.signature = signature;
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public SignatureWrapper getSignature() {
		return signature;
	}

}
