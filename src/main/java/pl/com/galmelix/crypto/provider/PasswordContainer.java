/*
 * Keeps one process-wide container that caches a password for each KeyCertInfo, and each entry is
 * valid either for a count of reads or until a date. Callers store entries with
 * setPasswordValidity and read them with getPassword. When no valid entry exists, getPassword asks
 * the IPasswordHandler given at creation and then retries, so the handler must store a fresh entry
 * through setPasswordValidity. Without a handler it throws PasswordException with code 3002. Each
 * instance also carries a token built from a UID.
 */
package pl.com.galmelix.crypto.provider;

import java.rmi.server.UID;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.provider.texts.MessageManager;

public class PasswordContainer {

	private static Random random = new SecureRandom();
	private static PasswordContainer instance;
	private IPasswordHandler handler = null;
	private char[] token = null;
	
	/**
	 * Raw list of PasswordEntry. When it is filled through the setters, it holds at most one entry
	 * per equal KeyCertInfo, because a match is updated before anything is appended.
	 */
	ArrayList entries = new ArrayList();

	/**
	 * The first item is the message key looked up for the password-unavailable error.
	 */
	private static final String[] strings = new String[] {"password.unavailable", ""};

	/**
	 * Count-based entry: it clears any expiry date so that getPassword uses the counter, which
	 * must be above zero for a read to skip the handler.
	 */
	public void setPasswordValidity(KeyCertInfo certInfo, char[] password, int validity) {
		PasswordEntry entry = null;
		if (entries.size() == 0) {
			entry = new PasswordEntry(this);
			entry.setValidity(validity);
			entry.setPassword(password);
			entry.setValidityDate(null);
			entry.setKeyCertInfo(certInfo);
			entries.add(entry);
			return;
		}
		// certInfo must be non-null once entries exist, because equals is called on it.
		for (int i = 0; i < entries.size(); i++) {
			entry = (PasswordEntry) entries.get(i);
			if (certInfo.equals(entry.getKeyCertInfo())) {
				entry.setValidity(validity);
				entry.setValidityDate(null);
				entry.setPassword(password);
				return;
			}
		}
		entry = new PasswordEntry(this);
		entry.setValidity(validity);
		entry.setPassword(password);
		entry.setValidityDate(null);
		entry.setKeyCertInfo(certInfo);
		entries.add(entry);
	}

	/**
	 * Date-based entry: validity is forced to 0, so getPassword checks only the date. A null date
	 * makes a zero-count entry that always goes to the handler.
	 */
	public void setPasswordValidity(KeyCertInfo certInfo, char[] password, Date keyValidity) {
		PasswordEntry entry = null;
		if (entries.size() == 0) {
			entry = new PasswordEntry(this);
			entry.setValidity(0);
			entry.setPassword(password);
			entry.setValidityDate(keyValidity);
			entry.setKeyCertInfo(certInfo);
			entries.add(entry);
			return;
		}
		for (int i = 0; i < entries.size(); i++) {
			entry = (PasswordEntry) entries.get(i);
			if (certInfo.equals(entry.getKeyCertInfo())) {
				entry.setValidity(0);
				entry.setValidityDate(keyValidity);
				entry.setPassword(password);
				return;
			}
		}
		entry = new PasswordEntry(this);
		entry.setValidity(0);
		entry.setPassword(password);
		entry.setValidityDate(keyValidity);
		entry.setKeyCertInfo(certInfo);
		entries.add(entry);
	}

	public char[] getPassword(KeyCertInfo certInfo, boolean wrongPassword) throws PasswordException {
		PasswordEntry entry = null;
		Date now;
		for (int i = 0; i < entries.size(); i++) {
            entry = (PasswordEntry) entries.get(i);
            if (certInfo.equals(entry.getKeyCertInfo())) {
                if (entry.getValidityDate() == null) {
                    // Counter entries are used up one read at a time; once the counter is at zero,
                    // the stored password is no longer returned.
                    if (entry.getValidity() > 0) {
                        entry.decreaseValidity();
                        return entry.getPassword();
                    } else {
                        if (handler != null) {
                            handler.getPassword(certInfo, this, wrongPassword);
                            return getPassword(certInfo, wrongPassword);
                        } else {
                            throw new PasswordException(MessageManager.getMessage(strings[0]), 3002);
                        }
                    }
                }
                now = new GregorianCalendar().getTime();
                // Expiry is inclusive, so a date equal to the current millisecond still returns
                // the password.
                if (entry.getValidityDate().getTime() >= now.getTime()) {
                    return entry.getPassword();
                } else {
                    if (handler != null) {
                        handler.getPassword(certInfo, this, wrongPassword);
                        return getPassword(certInfo, wrongPassword);
                    } else {
                        throw new PasswordException(MessageManager.getMessage(strings[0]), 3002);
                    }
                }
            }
        }
		// There is no entry for this key at all, so it takes the same handler-or-3002 path as an
		// expired entry.
		if (handler == null) {
			throw new PasswordException(MessageManager.getMessage(strings[0]), 3002);
		}
		handler.getPassword(certInfo, this, wrongPassword);
		return getPassword(certInfo, wrongPassword);
	}

	/**
	 * Empties only the current singleton's cache and keeps its handler and token; a null instance
	 * is a no-op.
	 */
	public static synchronized void clearAllPasswords() {
		if (instance == null || instance.entries == null) {
			return;
		}
		instance.entries.clear();
	}

	private PasswordContainer() {
		handler = null;
		token = generateToken();
	}
	
	private PasswordContainer(IPasswordHandler handler) {
		this.handler = handler;
		token = generateToken();
	}

	public static synchronized PasswordContainer getInstance() {
		if (instance == null) {
			instance = new PasswordContainer();
		}
		return instance;
	}

	/**
	 * handler is ignored when an instance already exists, just as getInstance() returns whatever
	 * instance exists.
	 */
	public synchronized static PasswordContainer getInstance(IPasswordHandler handler) {
		if (instance == null) {
			instance = new PasswordContainer(handler);
		}
		return instance;
	}
	
	/**
	 * reset true always replaces the singleton, which drops its cached entries and token, while
	 * earlier references keep the old object.
	 */
	public static synchronized PasswordContainer getInstance(IPasswordHandler handler, boolean reset) {
		if (reset) {
			instance = new PasswordContainer(handler);
			return instance;
		} else {
			return getInstance(handler);
		}
	}

	public static synchronized void reset() {
		instance = null;
	}

	// Builds the token from a fresh UID, padded with random hex digits when too short
	private char[] generateToken() {
		String result = "";
		String uniqueId = (new UID()).toString();
		// Maps each '-' to '0' and drops each ':', but adds '1' unless a '-' follows it; it also
		// prefixes '1' when the UID does not start with '-'.
		for (int i = 0; i < uniqueId.length(); i++) {
			if (i == 0) {
				if (uniqueId.toCharArray()[i] != '-') {
					result += '1';
				}
			}
			if (uniqueId.toCharArray()[i] == ':') {
				if (uniqueId.toCharArray()[i + 1] != '-'){
					result += '1';
				}
			} else if (uniqueId.toCharArray()[i] == '-'){
				result += '0';
			} else {
				result += uniqueId.toCharArray()[i];
			}
		}
		// Each pass appends up to 16 hex digits, so a 30-character result reaches at least 38
		// after one or more passes, enough for the 32 characters sliced below.
		if (result.length() < 38) {
			while (result.length() < 38) {
				result += Long.toHexString(random.nextLong());
			}
		}
		String resultString = strings[1] + result.substring(0, 8) + "" + result.substring(8, 12) + ""
				+ result.substring(12, 16) + "" + result.substring(16, 20) + "" + result.substring(20, 32);
		return resultString.toCharArray();
	}
	
	/**
	 * Gives package-level code access to an instance's token, which has no public getter.
	 */
	static char[] getToken(PasswordContainer container) {
		return container.token;
	}
	
}
