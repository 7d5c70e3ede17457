package pl.com.galmelix.crypto.library.export;

/**
 * A document of an export batch with the data read from its sources.
 */
public class ExportEntry
{
    final ExportDocument document;
    final byte[][] parts;

    public ExportEntry(ExportDocument document, byte[] message, byte[] hash, byte[] key)
    {
        this.document = document;
        this.parts = new byte[][] { message, hash, key };
    }

    int length()
    {
        return parts[0].length + parts[1].length + parts[2].length;
    }
}
