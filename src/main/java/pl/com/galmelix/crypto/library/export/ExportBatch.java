package pl.com.galmelix.crypto.library.export;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

/**
 * The documents sent to the export service in one call, up to a number of bytes. Its data is
 * {@code <batch><document><message/><hash/><key/></document>...</batch>} with base64 contents.
 */
public class ExportBatch
{
    private static final String[] PARTS = { "message", "hash", "key" };

    private final int maxBytes;
    private final ArrayList<ExportEntry> entries = new ArrayList<ExportEntry>();
    private int bytes = 0;

    public ExportBatch(int maxBytes)
    {
        this.maxBytes = maxBytes;
    }

    /** Adds the entry unless it would take a non-empty batch past its size; false when full. */
    public boolean add(ExportEntry entry)
    {
        if (!entries.isEmpty() && bytes + entry.length() > maxBytes)
            return false;
        entries.add(entry);
        bytes += entry.length();
        return true;
    }

    public int size()
    {
        return entries.size();
    }

    public void setStatus(ExportStatus status)
    {
        for (ExportEntry entry : entries)
            entry.document.setStatus(status);
    }

    public byte[] getData()
    {
        StringBuilder data = new StringBuilder("<batch>");
        for (ExportEntry entry : entries) {
            data.append("<document>");
            for (int i = 0; i < PARTS.length; i++)
                data.append('<').append(PARTS[i]).append('>').append(Base64.getEncoder().encodeToString(entry.parts[i]))
                        .append("</").append(PARTS[i]).append('>');
            data.append("</document>");
        }
        return data.append("</batch>").toString().getBytes(StandardCharsets.UTF_8);
    }
}
