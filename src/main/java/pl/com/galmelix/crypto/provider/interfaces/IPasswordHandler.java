package pl.com.galmelix.crypto.provider.interfaces;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;

/**
 * Asks for the password or PIN of a key. It stores the answer with
 * {@code container.setPasswordValidity(...)} or throws PasswordException (e.g. when the user cancels);
 * {@code wrongPassword} is true when the last password given was rejected.
 */
public interface IPasswordHandler {

    void getPassword(KeyCertInfo kci, PasswordContainer container, boolean wrongPassword) throws PasswordException;
}
