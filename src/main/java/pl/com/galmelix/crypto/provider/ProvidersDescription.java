package pl.com.galmelix.crypto.provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The configured key providers, as ProviderManager.getInstance(ProvidersDescription) takes them, with the
 * passwords of PKCS#12 files keyed by the Base64 SHA-1 digest of the file.
 */
public class ProvidersDescription {
    private ArrayList<HardwareProvider> hardwareProviders = new ArrayList<HardwareProvider>();
    private ArrayList<SoftwareProvider> softwareProviders = new ArrayList<SoftwareProvider>();
    private final Map<String, char[]> p12Passwords = new HashMap<String, char[]>();

    public void addProvider(HardwareProvider provider) {
        hardwareProviders.add(provider);
    }

    public void addProvider(SoftwareProvider provider) {
        softwareProviders.add(provider);
    }

    public HardwareProvider[] getHardwareProviders() {
        return hardwareProviders.toArray(new HardwareProvider[hardwareProviders.size()]);
    }

    public SoftwareProvider[] getSoftwareProviders() {
        return softwareProviders.toArray(new SoftwareProvider[softwareProviders.size()]);
    }

    public Map<String, char[]> getP12Passwords() {
        return p12Passwords;
    }
}
