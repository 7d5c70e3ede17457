/*
 * Single-method callback contract: implementations receive one string per write call.
 */
package pl.com.galmelix.crypto.library.interfaces;

public interface ILogger {
	void write( String value );
}
