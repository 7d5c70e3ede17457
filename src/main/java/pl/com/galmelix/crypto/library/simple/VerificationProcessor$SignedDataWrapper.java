package pl.com.galmelix.crypto.library.simple;

class VerificationProcessor$SignedDataWrapper {

    final VerificationProcessor processor;
    byte[] data = null;

    String text = null;

    VerificationProcessor$SignedDataWrapper(final VerificationProcessor processor, final String textStream) {
        this.processor = processor;
        this.text = textStream;
    }

    VerificationProcessor$SignedDataWrapper(final VerificationProcessor processor, final byte[] data) {
        this.processor = processor;
        this.data = data;
    }

}
