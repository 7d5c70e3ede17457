package pl.com.galmelix.crypto.library.export;

/**
 * Status of a document in an export run. The constants are shared: setDescription gives a copy
 * that carries the description, so each document keeps its own.
 */
public final class ExportStatus
{
    public static final ExportStatus NONE = new ExportStatus("NONE", null);
    public static final ExportStatus PROCESSED = new ExportStatus("PROCESSED", null);
    public static final ExportStatus EXPORT_ERROR = new ExportStatus("EXPORT_ERROR", null);
    public static final ExportStatus EXPORTED = new ExportStatus("EXPORTED", null);
    public static final ExportStatus CANCELLED = new ExportStatus("CANCELLED", null);

    private final String name;
    private final String description;

    private ExportStatus(String name, String description)
    {
        this.name = name;
        this.description = description;
    }

    public ExportStatus setDescription(String description)
    {
        return new ExportStatus(name, description);
    }

    public String getDescription()
    {
        return description;
    }

    public boolean equals(Object other)
    {
        return other instanceof ExportStatus && ((ExportStatus) other).name.equals(name);
    }

    public int hashCode()
    {
        return name.hashCode();
    }

    public String toString()
    {
        return description == null ? name : name + ": " + description;
    }
}
