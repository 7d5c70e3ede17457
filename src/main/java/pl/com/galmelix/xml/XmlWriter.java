package pl.com.galmelix.xml;

import java.io.UnsupportedEncodingException;

/**
 * Writes XML text into a byte buffer in the given charset, one element at a time, with two sets of
 * names for the same steps (openTag/closeTag/writePrefix and startElement/endElement/write/writeAttribute).
 */
public class XmlWriter
{
    private final String indent;
    private final String charset;
    private final StringBuilder out = new StringBuilder();

    public XmlWriter(final String indent, final String charset) {
        // A null indent means none; a null or empty charset falls back to UTF-8.
        this.indent = indent == null ? "" : indent;
        this.charset = charset == null || charset.length() == 0 ? "UTF-8" : charset;
    }

    /** Writes a raw line (a declaration or a comment) at the current indent. */
    public void writePrefix(final String text, final boolean newLine) {
        this.out.append(this.indent).append(text).append(newLine ? "\n" : "");
    }

    public void writeAttribute(final String text, final boolean newLine) {
        this.writePrefix(text, newLine);
    }

    /** Writes a whole start tag. */
    public void openTag(final String tag, final boolean newLine) {
        this.startElement(tag);
        this.write(newLine);
    }

    public void write(final String tag, final boolean newLine) {
        this.openTag(tag, newLine);
    }

    public void startElement(final String tag, final boolean newLine) {
        this.openTag(tag, newLine);
    }

    /** Opens a start tag; attributes follow, write(boolean) closes it. */
    public void startElement(final String tag) {
        // The tag is left open: attributes go next, and write(boolean) must close it.
        this.out.append(this.indent).append('<').append(tag);
    }

    public void writeAttribute(final String name, final String value) {
        // Values are escaped with quotes turned into &quot;, since the value sits in double
        // quotes; the name is written as given.
        this.out.append(' ').append(name).append("=\"").append(escape(value, true)).append('"');
    }

    /** Closes the start tag, with a line break after it when asked. */
    public void write(final boolean newLine) {
        this.out.append(newLine ? ">\n" : ">");
    }

    public void writeText(final String text) {
        this.out.append(escape(text, false));
    }

    public void write(final byte[] bytes) {
        try {
            // The bytes are decoded in the writer's charset and inserted unescaped, as ready XML.
            this.out.append(new String(bytes, this.charset));
        }
        catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void endElement(final String tag) {
        // The indent is added only when the end tag starts a new line, so "<a>" followed by text
        // gives "<a>text</a>" on one line.
        if (this.out.length() > 0 && this.out.charAt(this.out.length() - 1) == '\n') {
            this.out.append(this.indent);
        }
        this.out.append("</").append(tag).append(">\n");
    }

    public void closeTag(final String tag) {
        this.endElement(tag);
    }

    public byte[] toByteArray() {
        try {
            return this.out.toString().getBytes(this.charset);
        }
        catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Characters are replaced one by one, so "&" never touches later replacements. A carriage
     * return becomes &#13; so parsers keep it rather than normalizing it. s must not be null.
     */
    public static String escape(final String s, final boolean attribute) {
        final StringBuilder escaped = new StringBuilder();
        for (final char c : s.toCharArray()) {
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append(attribute ? "&quot;" : "\""); break;
                case '\r': escaped.append("&#13;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
