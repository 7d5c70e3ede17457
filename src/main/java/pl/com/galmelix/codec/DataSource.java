/*
 * Holds either a byte array or a file, chosen by the constructor; hasNoBytes is true for the file
 * form or null bytes.
 */
package pl.com.galmelix.codec;

import java.io.File;

public class DataSource {

    private byte[] bytes;
    private File file;

    public DataSource(byte[] bytes) {
        this.bytes = bytes;
    }

    public DataSource(File file) {
        this.file = file;
    }

    public boolean hasNoBytes() {
        return bytes == null;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public File getFile() {
        return file;
    }

}
