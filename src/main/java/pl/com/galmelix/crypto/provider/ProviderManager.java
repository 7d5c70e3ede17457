package pl.com.galmelix.crypto.provider;

import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Map;

import org.mozilla.jss.asn1.InvalidBERException;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.keystore.FileKeyStoreProvider;
import pl.com.galmelix.crypto.provider.interfaces.IQualifyingCertificate;
import pl.com.galmelix.crypto.provider.interfaces.KeyProvider;
import pl.com.galmelix.crypto.provider.pkcs11.Pkcs11KeptSessionProvider;
import pl.com.galmelix.crypto.provider.pkcs11.Pkcs11Provider;
import pl.com.galmelix.crypto.provider.pkcs11.Pkcs11TokenProvider;
import pl.com.galmelix.loader.ProviderClassLoader;

public class ProviderManager {
	private final static String[] strings;

	// the string table is stored XOR-encoded and decoded once at class load
	static {
		String[] arrstring = new String[6];
		String[] encoded = { "8w|w\u001e\u000b{n#", "\\bnw\r\u0006abb\u0011\u0005", "\u000ct!`\u0010\u00116hb\u0013\u0011}cj\u0007R{}z\u000f\u0008w!s\r\u0013nfg\u001a\u000e6fm\u000b\u0019jib\u001c\u0019k!H\u001a\u0005H}l\u0009\u0015|jq", ">\u015a\u010ag_\u0013|ly\u0006\u0008m/g\u0010\u000flnt\u001c\u0005\"/", "2qj#\n\u0018y\u014dl_\u000fq\u0116#\u0005\u001d\u015ang\u0010\u000by\u0108#\u0103\u001d|af\u0018\u00138kl\u000c\u0008yx`\u0006", "2qjy\u0011\u001dvv#\u001b\u0013k{b\u0008\u001fy5#" };
		for (int k = 0; k < encoded.length; k++) {
			char[] arrc = encoded[k].toCharArray();
			for (int n = 0; n < arrc.length; n++) {
				int key;
				switch (n % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 127;
					break;
				}
				arrc[n] = (char) (arrc[n] ^ key);
			}
			arrstring[k] = new String(arrc).intern();
		}
		strings = arrstring;
		instance = null;
	}

	private final String keyProviderInterfaceName = strings[2];
	ArrayList providers;
	Map<String, char[]> p12Passwords;

	public KeyCertInfo[] getKeyCertInfos() throws IOException, ProviderException {
		ArrayList<KeyCertInfo> result = new ArrayList<KeyCertInfo>();
		for (int index = 0; index < this.providers.size(); index++) {
			KeyProvider provider = (KeyProvider) this.providers.get(index);
			provider.enumerateTokens();
			KeyCertInfo[] kcis = provider.getKeyCertInfos();
			for (int arrayCount = 0; arrayCount < kcis.length; arrayCount++) {
				result.add(kcis[arrayCount]);
			}
		}
		return result.toArray(new KeyCertInfo[result.size()]);
	}

	public KeyCertInfo[] getKeyCertInfos(IQualifyingCertificate qualifyingCertificate) throws ProviderException, IOException, InvalidBERException {
		ArrayList<KeyCertInfo> result = new ArrayList<KeyCertInfo>();
		for (int index = 0; index < this.providers.size(); index++) {
			KeyProvider provider = (KeyProvider) this.providers.get(index);
			try {
				provider.enumerateTokens();
				KeyCertInfo[] kcis = provider.getKeyCertInfos();
				for (int arrayCount = 0; arrayCount < kcis.length; arrayCount++) {
					try {
						if (kcis[arrayCount].isLocked() && this.p12Passwords != null) {
							// a locked key file is unlocked with the password stored under the Base64 SHA-1 digest of the file
							try {
								URI uri = new URI(kcis[arrayCount].getSlotName());
								PublicProvider publicProvider = new PublicProvider();
								byte[] digest = publicProvider.hashFile(new File(uri), SupportedDigestAlgorithm.SHA1);
								String digest64 = publicProvider.binToB64(digest);
								char[] password = this.p12Passwords.get(digest64);
								if (password != null) {
									kcis[arrayCount].unLock(password);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (!kcis[arrayCount].isLocked()) {
							kcis[arrayCount].setQualified(new Boolean(qualifyingCertificate.isQualifyingCertificicate(kcis[arrayCount])));
						} else {
							kcis[arrayCount].setQualifyingCertificate(qualifyingCertificate);
							kcis[arrayCount].setQualified(null);
						}
					} catch (NoSuchFieldException e) {
						kcis[arrayCount].setQualifyingCertificate(qualifyingCertificate);
						kcis[arrayCount].setQualified(null);
					}
					result.add(kcis[arrayCount]);
				}
			} catch (ProviderException e) {
				// providers without a token (none present or none recognized) are skipped
				if (e.getErrorCode() != PKCS11Constants.CKR_TOKEN_NOT_PRESENT && e.getErrorCode() != PKCS11Constants.CKR_TOKEN_NOT_RECOGNIZED) {
					throw e;
				}
			} catch (IOException e) {
				System.out.println(strings[3] + e.getMessage());
			}
		}
		return result.toArray(new KeyCertInfo[result.size()]);
	}

	private ProviderManager(boolean loadPkcs11Provider) {
		this.providers = new ArrayList<KeyProvider>();
		this.p12Passwords = null;
		if (loadPkcs11Provider) {
			this.providers.add(new Pkcs11TokenProvider());
		} else {
			this.providers.add(new FileKeyStoreProvider());
		}
	}

	private ProviderManager() {
		this.providers = new ArrayList<KeyProvider>();
		this.p12Passwords = null;
	}

	private ProviderManager(String propertiesFilePath) throws IOException, ProviderException {
		this.providers = new ArrayList<KeyProvider>();
		this.p12Passwords = null;
		ProviderClassLoader classLoader = new ProviderClassLoader();
		classLoader.loadProperties(propertiesFilePath);
		String[] classNames = classLoader.getProviderClassNames();
		for (int index = 0; index < classNames.length; index++) {
			Object prov = null;
			try {
				Class cls = classLoader.loadClass(classNames[index]);
				Class[] interfaces = cls.getInterfaces();
				for (int k = 0; k < interfaces.length; k++) {
					if (strings[2].equals(interfaces[k].getName())) {
						prov = cls.newInstance();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (prov != null) {
				this.providers.add(prov);
			}
		}
		if (this.providers.size() == 0) {
			throw new ProviderException(strings[4]);
		}
	}

	public static synchronized ProviderManager getInstance(boolean loadPkcs11Provider) throws ProviderException {
		if (instance == null) {
			instance = new ProviderManager(loadPkcs11Provider);
		}
		return instance;
	}

	public static synchronized ProviderManager getInstance(ProvidersDescription description) throws ProviderException {
		if (instance == null) {
			instance = new ProviderManager();
		}
		instance.providers.clear();
		HardwareProvider[] hardwareProviders = description.getHardwareProviders();
		for (int index = 0; index < hardwareProviders.length; index++) {
			File libPath;
			if (Pkcs11Provider.getProviderName().equalsIgnoreCase(hardwareProviders[index].getName())) {
				Pkcs11Provider pkcs11Provider = new Pkcs11Provider();
				if (hardwareProviders[index].getLibrary().getScheme() != null) {
					libPath = new File(hardwareProviders[index].getLibrary());
				} else {
					libPath = new File(hardwareProviders[index].getLibrary().getRawPath());
				}
				pkcs11Provider.setModulePath(libPath.getAbsolutePath());
				instance.providers.add(pkcs11Provider);
				continue;
			}
			if (Pkcs11TokenProvider.getProviderName().equals(hardwareProviders[index].getName())) {
				Pkcs11TokenProvider tokenProvider = new Pkcs11TokenProvider();
				if (hardwareProviders[index].getLibrary().getScheme() != null) {
					libPath = new File(hardwareProviders[index].getLibrary());
				} else {
					libPath = new File(hardwareProviders[index].getLibrary().getRawPath());
				}
				tokenProvider.setModulePath(libPath.getPath());
				instance.providers.add(tokenProvider);
				continue;
			}
			if (Pkcs11KeptSessionProvider.getProviderName().equals(hardwareProviders[index].getName())) {
				Pkcs11KeptSessionProvider keptSessionProvider = new Pkcs11KeptSessionProvider();
				if (hardwareProviders[index].getLibrary().getScheme() != null) {
					libPath = new File(hardwareProviders[index].getLibrary());
				} else {
					libPath = new File(hardwareProviders[index].getLibrary().getRawPath());
				}
				keptSessionProvider.setModulePath(libPath.getPath());
				instance.providers.add(keptSessionProvider);
				continue;
			}
			System.out.println(strings[5] + hardwareProviders[index].getName());
		}
		SoftwareProvider[] softwareProviders = description.getSoftwareProviders();
		instance.p12Passwords = description.getP12Passwords();
		for (int index = 0; index < softwareProviders.length; index++) {
			if (FileKeyStoreProvider.getProviderName().equals(softwareProviders[index].getName())) {
				FileKeyStoreProvider fileProvider = new FileKeyStoreProvider();
				fileProvider.setSourceUris(softwareProviders[index].getKeyFiles());
				instance.providers.add(fileProvider);
				continue;
			}
			System.out.println(strings[5] + softwareProviders[index].getName());
		}
		return instance;
	}

	public static synchronized ProviderManager getInstance() throws ProviderException {
		if (instance == null) {
			instance = new ProviderManager();
		}
		return instance;
	}

	public static synchronized ProviderManager getInstance(KeyProvider singleKeyProvider) throws ProviderException {
		if (instance == null) {
			instance = new ProviderManager();
			instance.providers.add(singleKeyProvider);
		}
		return instance;
	}

	public static synchronized ProviderManager getInstance(String propertiesFilePath) throws IOException, ProviderException {
		if (instance == null) {
			instance = new ProviderManager(propertiesFilePath);
		}
		return instance;
	}

	public void stopCrypto() throws ProviderException {
		for (int index = 0; index < this.providers.size(); index++) {
			KeyProvider prov = (KeyProvider) this.providers.get(index);
			prov.shutdown();
			System.out.println(strings[0] + prov.getClass().getName() + strings[1]);
		}
	}

	public boolean isCardInReader() throws ProviderException {
		for (int index = 0; index < this.providers.size(); index++) {
			KeyProvider prov = (KeyProvider) this.providers.get(index);
			try {
				if (prov.isAvailable() && prov.isTokenAvailable()) {
					return true;
				}
			} catch (IOException e) {
				System.err.println(e.getMessage());
			}
		}
		return false;
	}

	private static ProviderManager instance;

}
