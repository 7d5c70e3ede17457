/*
 * Opens one HTTP connection to the pool's URL on its own thread and adds it to the shared list,
 * counting itself in pool.opening meanwhile.
 */
package pl.com.galmelix.transport;

import java.net.HttpURLConnection;

class ConnectionOpener extends Thread {
	final ConnectionPool pool;
	
	@Override
	public void run() {
		pool.opening++;
		try {
			HttpURLConnection con = (HttpURLConnection) pool.url.openConnection();
			DelegatingConnection connection = new DelegatingConnection(pool, con);
			synchronized(pool.connections) {
				pool.connections.add(connection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after failures too, so the filler stops counting this attempt.
		pool.opening--;
	}

	public ConnectionOpener(ConnectionPool connectionPool) {
		pool = connectionPool;
	}
}
