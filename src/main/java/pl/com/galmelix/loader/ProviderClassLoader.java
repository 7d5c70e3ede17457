package pl.com.galmelix.loader;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Loads key provider classes named in a properties file: the values of its keys are class names.
 */
public class ProviderClassLoader extends ClassLoader {
    private String[] providerClassNames = new String[0];

    public ProviderClassLoader() {
        super(ProviderClassLoader.class.getClassLoader());
    }

    public void loadProperties(String path) throws IOException {
        Properties properties = new Properties();
        FileInputStream in = new FileInputStream(path);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        providerClassNames = properties.values().toArray(new String[properties.size()]);
    }

    public String[] getProviderClassNames() {
        return providerClassNames;
    }
}
