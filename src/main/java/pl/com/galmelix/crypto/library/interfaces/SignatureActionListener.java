package pl.com.galmelix.crypto.library.interfaces;

/**
 * Receives the start and end of the steps of a signing or verifying action
 * (0 time-stamp, 1 signing, 2 saving, 5 the whole operation).
 */
public interface SignatureActionListener {
	void onStarted(int action);

	void onFinished(int action);
}
