/*
 * Answers every credential request with the one username and password given at construction.
 */
package pl.com.galmelix.transport;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class CredentialsAuthenticator extends Authenticator {
	private String username;
	private String password;

    public CredentialsAuthenticator(String username, String password) {
        this.username = username;
        this.password = password;
    }

    protected PasswordAuthentication getPasswordAuthentication () {
        // A null password throws NullPointerException here, when credentials are requested, not at
        // construction.
        return new PasswordAuthentication(username, password.toCharArray());
    }
}
