package pl.com.galmelix.crypto.library.export;

/**
 * The export service's answer: whether every document was accepted, and the reasons of those that were not.
 */
public class ExportResponse
{
    private final boolean success;
    private final String message;

    public ExportResponse(boolean success, String message)
    {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public String getMessage()
    {
        return message;
    }
}
