/*
 * Collects log lines in memory. Each write appends the current formatted time, a fixed prefix, the
 * message and a newline, and toString returns everything written so far.
 */
package pl.com.galmelix.crypto.library.wrappers;

import pl.com.galmelix.crypto.library.interfaces.ILogger;
import pl.com.galmelix.util.DateFormatter;

public class StringBufferLogger implements ILogger {
	
	/**
	 * StringBuffer's synchronized appends keep one append intact, but the three appends of one
	 * write can interleave with another thread's write.
	 */
	private StringBuffer buffer = new StringBuffer();
	
	/**
	 * Set once in the static initializer below, before any write can run.
	 */
	private static final String prefix;
	
	public void write(final String message){
		buffer.append(DateFormatter.formatCurrentTime() + prefix);
		buffer.append(message);
		buffer.append("\n");
	}
	
	@Override
	public String toString(){
		return buffer.toString();
	}

	// the prefix is stored XOR-encoded with a repeating 5-value key
	static {
		char[] chars = "Gu1".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 0x67;
					break;
				case 1:
					key = 0x58;
					break;
				case 2:
					key = 0x11;
					break;
				case 3:
					key = 0x73;
					break;
				default:
					key = 0x02;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning returns the shared canonical instance of the resulting string.
		prefix = new String(chars).intern();
	}

}
