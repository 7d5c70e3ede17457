/*
 * Pairs an HTTP connection with an optional input stream so that one close call releases both,
 * disconnecting first and closing the stream afterwards.
 */
package pl.com.galmelix.xml.digest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

class ConnectionResource
{

	private InputStream inputStream;

	private HttpURLConnection connection;

	ConnectionResource(HttpURLConnection connection)
	{
		this.connection = connection;
	}

	public InputStream getInputStream()
	{
		return inputStream;
	}

	public void setInputStream(InputStream inputStream)
	{
		this.inputStream = inputStream;
	}

	public HttpURLConnection getConnection()
	{
		return connection;
	}

	public void setConnection(HttpURLConnection connection)
	{
		this.connection = connection;
	}

	public void close() throws IOException
	{
		if (connection != null)
		{
			connection.disconnect();
		}
		// The stream may never have been set, so this returns early after the connection has
		// already been disconnected.
		if (inputStream == null)
		{
			return;
		}
		inputStream.close();
	}

}
