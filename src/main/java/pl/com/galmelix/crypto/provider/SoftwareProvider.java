package pl.com.galmelix.crypto.provider;

import java.net.URI;

/**
 * One configured file key provider: its name and the key files (or folders) it reads.
 */
public class SoftwareProvider {
    private String name;
    private URI[] keyFiles;

    public SoftwareProvider(String name, URI[] keyFiles) {
        this.name = name;
        this.keyFiles = keyFiles;
    }

    public String getName() {
        return name;
    }

    public URI[] getKeyFiles() {
        return keyFiles;
    }
}
