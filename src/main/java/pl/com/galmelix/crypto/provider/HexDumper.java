package pl.com.galmelix.crypto.provider;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Writes the bytes given to it as a hex dump, sixteen bytes a line, to a print stream.
 */
public class HexDumper extends FilterOutputStream {
    private int count = 0;

    public HexDumper(PrintStream out) {
        super(out);
    }

    public void write(int b) throws IOException {
        String hex = count % 16 == 0 ? String.format("%08x: %02x", count, b & 0xff) : String.format(" %02x", b & 0xff);
        out.write(hex.getBytes("US-ASCII"));
        if (++count % 16 == 0) {
            out.write('\n');
        }
    }
}
