package pl.com.galmelix.util.xml;

/**
 * Writes a report table as XHTML text: a table of rows of cells.
 */
public class XmlWriter
{
    private final StringBuilder out = new StringBuilder();

    public void open(final StartTag tag) {
        this.out.append("<table border=\"").append(tag.border).append("\">\n");
    }

    public void openRow() {
        this.out.append("<tr>");
    }

    public void writeCell(final String text) {
        this.out.append("<td>").append(pl.com.galmelix.xml.XmlWriter.escape(text == null ? "" : text, false)).append("</td>");
    }

    public void closeRow() {
        this.out.append("</tr>\n");
    }

    public void close() {
        this.out.append("</table>\n");
    }

    public String toString() {
        return this.out.toString();
    }
}
