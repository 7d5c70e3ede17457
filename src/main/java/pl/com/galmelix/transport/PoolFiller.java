/*
 * Tops up a ConnectionPool on a background thread: each 50 ms pass compares the shortfall with
 * openers still in progress and starts one or two ConnectionOpener threads. It returns at once if
 * pool.working is set, and clears that flag when the loop ends.
 */
package pl.com.galmelix.transport;

class PoolFiller extends Thread {
	final ConnectionPool pool;
	private static final String logPrefix = decode("");

	// XOR-decodes an obfuscated string literal with a five-character repeating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 48;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void run() {
		if(pool.working)
			return;
		pool.working = true;
		try {
			do {
				if(pool.connections.size() >= pool.size)
					break;
				int missing = pool.size - pool.connections.size();
				// Example: size 10, 7 connections and 2 opening gives missing 3 with one
				// unaccounted, so one opener starts; with 0 opening, two start.
				if(missing > pool.opening) {
					if(missing - pool.opening > 1) {
						new ConnectionOpener(pool).start();
						new ConnectionOpener(pool).start();
					} else {
						new ConnectionOpener(pool).start();
					}
				}
				Thread.sleep(50);
			} while(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		pool.working = false;
		System.out.println(logPrefix + pool.connections.size());
		return;
	}

	public PoolFiller(ConnectionPool connectionPool) {
		pool = connectionPool;
	}
}
