package pl.com.galmelix.crypto.library.simple;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.xml.d.DataUri;

public class SimpleUtils {

    private static final String[] decoded;

    static {
        decoded = new String[3];
        decoded[0] = decode("[CP\u0007 ");
        decoded[1] = decode("U^H\u0012 ");
        decoded[2] = decode("U^H\u0012I'");
    }

    // Prefix strings are stored XOR-masked with a repeating five-value key.
    private static String decode(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static DataUri createOutputURI(final String url, final String format) {
        final DataUri uri = new DataUri();
        if (url.toUpperCase().startsWith(decoded[1]) || url.toUpperCase().startsWith(decoded[2]) || url.toUpperCase().startsWith(decoded[0]))
            uri.setValue(url);
        else {
            final File in = new File(url);
            uri.setValue(in.toURI().toASCIIString());
        }

        return uri;
    }

    public static DataUri createInputURI(final String path) {
        final DataUri uri = new DataUri();
        if (path.toUpperCase().startsWith(decoded[1]) || path.toUpperCase().startsWith(decoded[2])
                || path.toUpperCase().startsWith(decoded[0]))
            uri.setValue(path);
        else {
            final File in = new File(path);
            if (in.exists()) {
                uri.setValue(in.toURI().toASCIIString());
                return uri;
            } else {
                String prefix = "";
                String resourceName = "";
                if (path.indexOf("#") == -1) {
                    uri.setValue(in.toURI().toASCIIString());
                    return uri;
                } else {
                    prefix = path.substring(0, path.indexOf("#"));
                    resourceName = path.substring(path.indexOf("#") + 1, path.length());
                    final File inR = new File(prefix);
                    uri.setValue(inR.toURI().toASCIIString() + "#" + resourceName);
                    return uri;
                }
            }
        }
        return uri;
    }

    public static URI createNetURI(final String path) throws URISyntaxException {
        if (path.toUpperCase().startsWith(decoded[1]) || path.toUpperCase().startsWith(decoded[2])
                || path.toUpperCase().startsWith(decoded[0])) {
            return new URI(path);
        } else {
            final File fLoc = new File(path);
            if (fLoc.exists()) {
                return fLoc.toURI();
            } else {
                String prefix = "";
                String resourceName = "";
                if (path.indexOf("#") == -1) {
                    return fLoc.toURI();
                } else {
                    prefix = path.substring(0, path.indexOf("#"));
                    resourceName = path.substring(path.indexOf("#") + 1, path.length());
                }
                final File inR = new File(prefix);
                return new URI(inR.toURI().toASCIIString() + "#" + resourceName);
            }
        }
    }

    public static String getSignatureId(final SignatureWrapper[] signaturesTable) {
        if (0 >= signaturesTable.length) {
            return "";
        }
        if (signaturesTable[0].getChilds().length > 0) {
            return getSignatureId(signaturesTable[0].getChilds());
        } else {
            return signaturesTable[0].getSignatureValueId();
        }

    }

}
