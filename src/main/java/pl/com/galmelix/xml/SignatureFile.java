package pl.com.galmelix.xml;

import java.io.File;
import java.io.IOException;

/**
 * A large base64 content kept in a temporary file; in the XML its place is held by the text
 * toString() gives, which new SignatureFile(text) reads back.
 */
public class SignatureFile
{
    private static final String MARKER = "signature-file:";

    private final int kind;
    private final File file;

    public SignatureFile(final int kind, final File file) {
        this.kind = kind;
        this.file = file;
    }

    /** From a placeholder text or a plain path. */
    public SignatureFile(final String text) {
        final String s = text.trim();
        final int colon = isPlaceholder(s) ? s.indexOf(':', MARKER.length()) : -1;
        this.kind = colon < 0 ? 1 : Integer.parseInt(s.substring(MARKER.length(), colon));
        this.file = new File(colon < 0 ? s : s.substring(colon + 1));
    }

    public static boolean isPlaceholder(final String text) {
        return text != null && text.trim().startsWith(MARKER);
    }

    public File getFile() {
        return this.file;
    }

    public static File createTempFile(final String prefix) throws IOException {
        final File f = File.createTempFile(prefix, ".b64");
        f.deleteOnExit();
        return f;
    }

    public String toString() {
        return MARKER + this.kind + ":" + this.file.getPath();
    }
}
