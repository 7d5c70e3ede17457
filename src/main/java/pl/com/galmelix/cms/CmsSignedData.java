package pl.com.galmelix.cms;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An S/MIME signed message (multipart/signed, RFC 1847/8551): the CMS signature of its second part, the
 * signed first part as its bytes were hashed (canonical CRLF line ends), the content of that part and its
 * file name.
 */
public class CmsSignedData {

	private final byte[] signatureBuffer;

	private final byte[] hashedData;

	private final byte[] exportedData;

	private final String dataFileName;

	public CmsSignedData(byte[] message) throws CmsException {
		String text = new String(message, StandardCharsets.ISO_8859_1).replace("\r\n", "\n");
		String boundary = parameter(text.substring(0, Math.max(text.indexOf("\n\n"), 0)), "boundary");
		int first = boundary == null ? -1 : text.indexOf("--" + boundary + "\n");
		int second = first < 0 ? -1 : text.indexOf("\n--" + boundary + "\n", first);
		int end = second < 0 ? -1 : text.indexOf("\n--" + boundary + "--", second + 1);
		if (end < 0) {
			throw new CmsException("Wiadomość nie jest podpisaną wiadomością S/MIME");
		}
		String signed = text.substring(first + boundary.length() + 3, second);
		String signature = text.substring(second + boundary.length() + 4, end);
		hashedData = signed.replace("\n", "\r\n").getBytes(StandardCharsets.ISO_8859_1);
		String headers = signed.substring(0, Math.max(signed.indexOf("\n\n"), 0));
		String body = signed.substring(headers.length() + 2);
		exportedData = "base64".equalsIgnoreCase(header(headers, "Content-Transfer-Encoding"))
				? Base64.getMimeDecoder().decode(body) : body.replace("\n", "\r\n").getBytes(StandardCharsets.ISO_8859_1);
		String name = parameter(headers, "filename");
		dataFileName = name != null ? name : parameter(headers, "name");
		signatureBuffer = Base64.getMimeDecoder().decode(signature.substring(signature.indexOf("\n\n") + 2));
	}

	/** The value of a header line (folded lines joined), or null. */
	static String header(String headers, String name) {
		Matcher m = Pattern.compile("(?im)^" + name + ":\\s*(.*(\\n[ \\t].*)*)").matcher(headers);
		return m.find() ? m.group(1).replaceAll("\\s*\\n\\s*", " ").trim() : null;
	}

	/** The value of a header parameter such as boundary or filename, unquoted, or null. */
	static String parameter(String headers, String name) {
		Matcher m = Pattern.compile("(?i)[;\\s]" + name + "=\\s*(\"([^\"]*)\"|[^;\\s]+)").matcher(headers);
		return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
	}

	public byte[] getSignatureBuffer() {
		return signatureBuffer;
	}

	public String getDataFileName() {
		return dataFileName;
	}

	public byte[] getExportedData() {
		return exportedData;
	}

	public byte[] getHashedData() {
		return hashedData;
	}
}
