package pl.com.galmelix.crypto.library.export;

import java.net.URI;

/**
 * A document to export: where its message, its hash and its key are read from, and its status.
 */
public class ExportDocument
{
    private final URI messageSource;
    private final URI hashSource;
    private final URI keySource;
    private ExportStatus status = ExportStatus.NONE;

    public ExportDocument(URI messageSource, URI hashSource, URI keySource)
    {
        this.messageSource = messageSource;
        this.hashSource = hashSource;
        this.keySource = keySource;
    }

    public URI getMessageSource()
    {
        return messageSource;
    }

    public URI getHashSource()
    {
        return hashSource;
    }

    public URI getKeySource()
    {
        return keySource;
    }

    public ExportStatus getStatus()
    {
        return status;
    }

    public void setStatus(ExportStatus status)
    {
        this.status = status;
    }
}
