package pl.com.galmelix.crypto.library.simple;

import pl.com.galmelix.crypto.library.TaskProcessor;

/**
 * The base of SilentVerificationProcessor: the TaskProcessor of a configuration folder, whether the
 * task window is shown and the password of the time-stamping key; signed data given in memory are
 * held by its SignedDataWrapper.
 */
public class VerificationProcessor
{
	private TaskProcessor taskProcessor;
	private boolean displayWindow = true;
	private char[] tssPassword = "".toCharArray();

	public VerificationProcessor(String configDir) throws Exception
	{
		taskProcessor = new TaskProcessor(configDir);
	}

	void setDisplayWindow(boolean isDisplayable)
	{
		displayWindow = isDisplayable;
	}

	void setTssPassword(char[] password)
	{
		tssPassword = password.clone();
	}

static class SignedDataWrapper {

    final VerificationProcessor processor;
    byte[] data = null;

    String text = null;

    SignedDataWrapper(final VerificationProcessor processor, final String textStream) {
        this.processor = processor;
        this.text = textStream;
    }

    SignedDataWrapper(final VerificationProcessor processor, final byte[] data) {
        this.processor = processor;
        this.data = data;
    }

}
}
