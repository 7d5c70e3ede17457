package pl.com.galmelix.transport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.StandInServer;

class TransportResourceTest {
    @Test
    void readsFileAndHttpUris(@TempDir File dir) throws Exception {
        byte[] data = "dane do podpisu".getBytes("UTF-8");
        File file = new File(dir, "dane.txt");
        Files.write(file.toPath(), data);
        StandInServer server = new StandInServer(0, dir);
        try {
            URI http = URI.create("http://127.0.0.1:" + server.getPort() + "/dane.txt");
            for (URI uri : new URI[] { file.toURI(), http }) {
                assertArrayEquals(data, new TransportResource(uri).readBytes(), uri.toString());
                assertArrayEquals(data, DataReader.readData(uri), uri.toString());
            }
            assertTrue(new TransportResource(http).isRemote());
            assertFalse(new TransportResource(file.toURI()).isRemote());
            TransportException missing = assertThrows(TransportException.class,
                () -> DataReader.readData(URI.create("http://127.0.0.1:" + server.getPort() + "/brak.txt")));
            assertEquals(1999, missing.getCode());
        } finally {
            server.stop();
        }
    }
}
