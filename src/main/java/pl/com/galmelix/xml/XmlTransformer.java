package pl.com.galmelix.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Swaps large base64 text contents of an XML document to temporary files (SignatureFile
 * placeholders in the text), so the document can be read as a DOM, and puts them back.
 */
public class XmlTransformer
{
    // base64 texts longer than this go to a file
    private static final int LIMIT = 1 << 20;
    private static final Pattern BASE64 = Pattern.compile(">\\s*([A-Za-z0-9+/=\\r\\n]{" + LIMIT + ",})\\s*<");
    private static final Pattern PLACEHOLDER = Pattern.compile("signature-file:\\d+:[^<]*");

    /** Copies the document with its large base64 contents swapped out; true when any was. */
    public static boolean transformChecked(final InputStream in, final OutputStream out) throws IOException {
        return transform(in, out, false);
    }

    /** Copies the document as it is (a verifier needs the content); false. */
    public static boolean transformUnchecked(final InputStream in, final OutputStream out) throws IOException {
        out.write(in.readAllBytes());
        return false;
    }

    /** restore: put the swapped contents back (and keep the files); else swap them out. */
    public static boolean transform(final InputStream in, final OutputStream out, final boolean restore) throws IOException {
        final String xml = new String(in.readAllBytes(), "ISO-8859-1");
        final Matcher m = (restore ? PLACEHOLDER : BASE64).matcher(xml);
        final StringBuffer result = new StringBuffer();
        boolean found = false;
        while (m.find()) {
            found = true;
            final String replacement;
            if (restore) {
                replacement = new String(Files.readAllBytes(new SignatureFile(m.group()).getFile().toPath()), "ISO-8859-1");
            }
            else {
                final File file = SignatureFile.createTempFile("sig");
                try (FileOutputStream os = new FileOutputStream(file)) {
                    os.write(m.group(1).getBytes("ISO-8859-1"));
                }
                replacement = ">" + new SignatureFile(1, file) + "<";
            }
            m.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(result);
        out.write(result.toString().getBytes("ISO-8859-1"));
        return found;
    }

    public static boolean transformToFile(final InputStream in, final File file, final boolean restore) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            return transform(in, out, restore);
        }
    }
}
