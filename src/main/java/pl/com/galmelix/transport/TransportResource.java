package pl.com.galmelix.transport;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.security.c14n.CanonicalizationException;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SignatureTypeDetector;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.xml.SignatureFile;
import pl.com.galmelix.xml.XmlUtils;

/**
 * Base class for representing transport resources. 
 * Resource may be one of:
 * <ul>
 *  <li>URI based resource</li>
 *  <li>byte array resource</li>
 * </ul>
 */
public class TransportResource {

	/**
	 * Returns <code>true</code> if resource is located remotely.
	 * 
	 * @return <code>true</code> if resource is located remotely.
	 */
	public boolean isRemote() {
		return remote;
	}

	/**
	 * Returns <code>true</code> if resource is larger 5 MB or <code>false</code> when resource cannot be read at all.
	 * 
	 * @return <code>true</code> if resource is larger 5 MB or <code>false</code> when resource cannot be read at all.
	 */
	public boolean isLargeFile() {
		try {
			FileInputStream stream = openFileStream();
			if(stream != null) {
				int size = stream.available();
				if(size > 5 * 1024 * 1024)
					 {
						stream.close();
						return true;
					}
				stream.close();
			}
			return false;
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Returns <code>true</code> if resource has URI.
	 * 
	 * @return <code>true</code> if resource has one.
	 */
	public boolean hasUri() {
		return uri != null;
	}
	
	private java.net.URI uri = null;
	private byte[] data = null;
	private boolean remote = false;
	private HttpURLConnection connection = null;
	private String uriDigest = null;
	private static final String[] STRINGS = {
		decode("*{Y<"),
		decode("*{Y<5"),
		decode("*{Y<"),
		decode("2dN?q")
	};

	// XOR-decodes a string literal stored encoded with a five-character repeating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private void setUri(URI u) {
		uri = u;
		if(uri.getScheme() != null && uri.getScheme().startsWith(STRINGS[2]))
			remote = true;
		else
			remote = false;
		uriDigest = CryptoUtils.getFileName(u);
	}
	
	/**
	 * Creates transport resource by resolving URI provided as argument.
	 * 
	 * @param newUri Resource location.
	 */
	public TransportResource(URI newUri) {
		setUri(newUri);
	}

	/**
	 * Creates byte array resource from binary data.
	 * 
	 * @param newData Resource binary data.
	 */
	public TransportResource(byte[] newData) {
		data = newData;
	}

	/**
	 * Opens resource as stream.
	 *
	 * @return Stream with binary content.
	 * @throws FileNotFoundException Occurrence of I/O error.
	 * @throws TransportException Occurrence of generic error.
	 */
	public InputStream openStream() throws FileNotFoundException, TransportException {
		InputStream result = null;
		if (!hasUri())
			return null;
		String scheme = uri.getScheme();
		if (scheme == null || 
				! (scheme.equalsIgnoreCase(STRINGS[0]) ||
				scheme.equalsIgnoreCase(STRINGS[1])) ) {
			return new BufferedInputStream(new FileInputStream(uri.getPath()));
		} else {
			this.remote = true;
			try {
				result = new BufferedInputStream(DataReader.openConnection(uri).getInputStream());
			} catch (IOException e) {
				e.printStackTrace();
				throw new TransportException(e.getMessage(), 1999);
			}
		}
		return result;
	}

	/**
	 * Opens resource using file stream.
	 *
	 * @return Stream with binary content.
	 * @throws FileNotFoundException Occurrence of I/O error.
	 * @throws TransportException Occurrence of generic error.
	 */
	public FileInputStream openFileStream() throws FileNotFoundException, TransportException {
		FileInputStream result = null;
		if (!hasUri())
			return null;
		String scheme = uri.getScheme();
		if (scheme != null && (scheme.equalsIgnoreCase(STRINGS[0]) || scheme.equalsIgnoreCase(STRINGS[1])))
			return null;
		else {
			result = new FileInputStream(uri.getPath());
		}
		return result;
	}
	
	/**
	 * Returns resource binary data or <code>null</code> if resource has URL.
	 * 
	 * @return Resource binary data or <code>null</code> if resource has URL.
	 */
	public byte[] getData() {
		if(hasUri())
			return null;
		return data;
	}


	/**
	 * Returns Base64 representation of resource.
	 *
	 * @return Base64 representation of resource.
	 * @throws ProviderException Error from provider or converting or reading resource.
	 * @throws TransportException Occurrence of generic error.
	 * @throws IOException Occurrence of I/O error. 
	 */
	public byte[] getBase64() throws ProviderException, IOException, TransportException {
		PublicProvider pp = new PublicProvider();
		if(!hasUri())
			return pp.binToB64Bytes(data);
		InputStream is = openStream();
		byte[] result = pp.binToB64Bytes(is);
		is.close();
		return result;
	}

	/**
	 * Writes Base64 representation of data resides in {@link TransportResource} to the given file. 
	 *
	 * @param outFile File for writing resource data.
	 * @return String representation of resource meta information data.
	 * @throws ProviderException Error from provider or converting or reading resource.
	 * @throws TransportException Occurrence of generic error.
	 * @throws IOException Occurrence of I/O error.
	 */
	public String writeToFile(File outFile) throws ProviderException, IOException, TransportException {
		PublicProvider pp = new PublicProvider();
		SignatureFile sf = new SignatureFile(1, outFile);
		InputStream is;
		if(!hasUri())
			is = new ByteArrayInputStream(data);
		else
			is = openStream();
		FileOutputStream os = new FileOutputStream(outFile);
		pp.binToB64Bytes(is, os);
		is.close();
		os.close();
		return sf.toString();
	}
	
	/**
	 * Returns resource size in bytes.
	 * 
	 * @return Resource size in bytes.
	 * @throws IOException Occurrence of I/O error.
	 * @throws TransportException Occurrence of generic error.
	 */
	public int getSize() throws IOException, TransportException {
		if(hasUri()) {
			InputStream is = openStream();
			int result = (int) is.transferTo(java.io.OutputStream.nullOutputStream());
			is.close();
			return result;
		} else {
			return data.length;
		}
	}

	/**
	 * Returns resource message digest binary representation.
	 * 
	 * @param algorithm Identifies digest algorithm.
	 * @return Digest binary representation.
	 * @throws TransportException Occurrence of generic error.
	 * @throws ProviderException Unsupported digest algorithm or other Provider error.
	 * @throws IOException Occurrence of I/O error.
	 * @throws NoSuchFieldException Invalid XPath expression.
	 * @throws ParserConfigurationException Cannot create XML parser.
	 * @throws SAXException An error occur during parsing XML document.
	 * @throws NoSuchAlgorithmException Unsupported digest algorithm.
	 */
	public byte[] computeDigest(SupportedDigestAlgorithm algorithm) throws TransportException,
			ProviderException, IOException, NoSuchFieldException, ParserConfigurationException, SAXException,
			NoSuchAlgorithmException, CanonicalizationException {
		PublicProvider pp = new PublicProvider();
		if(!hasUri()) {
			return pp.hashMessage(data, algorithm);
		}
		if(uri.getFragment() == null || uri.getFragment().length() == 0) {
			InputStream is = openStream();
			byte[] digest = pp.hashMessage(is, algorithm);
			is.close();
			return digest;
		} else {
			InputStream is = openStream();
			byte[] xml = DataReader.readData(is);
			Node node = XmlUtils.selectNode(uri.getFragment(), xml);
			return XmlUtils.digest(node, algorithm);
		}
	}

	/**
	 * Returns XML representation of resource, or of the node selected by the URI fragment.
	 * 
	 * @return XML binary representation.
	 * @throws TransportException Occurrence of generic error.
	 * @throws ProviderException Provider error.
	 * @throws IOException Occurrence of I/O error.
	 * @throws NoSuchFieldException Invalid XPath expression.
	 * @throws ParserConfigurationException Cannot create XML parser.
	 * @throws SAXException An error occur during parsing XML document.
	 * @throws NoSuchAlgorithmException Unsupported digest algorithm.
	 */
	public byte[] getXmlBytes() throws TransportException,
			ProviderException, IOException, NoSuchFieldException, ParserConfigurationException, SAXException,
			NoSuchAlgorithmException, CanonicalizationException {
		byte[] xml;
		if(hasUri()) {
			InputStream is = openStream();
			xml = DataReader.readData(is);
			is.close();
			if(uri.getFragment() == null)
				return XmlUtils.toBytes(XmlUtils.parse(xml));
			else if(uri.getFragment().length() == 0)
				return XmlUtils.toBytes(XmlUtils.parse(xml));
			else
				return XmlUtils.toBytes(XmlUtils.selectNode(uri.getFragment(), xml));
		} else {
			return XmlUtils.toBytes(XmlUtils.parse(data));
		}
	}
	
	/**
	 * Returns resource message digest Base64 representation.
	 * 
	 * @param algorithm Identifies digest algorithm.
	 * @return Digest Base64 representation.
	 * @throws ProviderException Error from provider or converting or reading resource.
	 * @throws IOException Occurrence of I/O error.
	 * @throws TransportException Occurrence of generic error.
	 * @throws NoSuchAlgorithmException Unsupported digest algorithm.
	 * @throws NoSuchFieldException Invalid XPath expression.
	 * @throws ParserConfigurationException Cannot create XML parser.
	 * @throws SAXException An error occur during parsing XML document.
	 */
	public String computeDigestBase64(SupportedDigestAlgorithm algorithm) throws ProviderException, IOException, TransportException, NoSuchAlgorithmException, NoSuchFieldException, ParserConfigurationException, SAXException, CanonicalizationException {
		PublicProvider pp = new PublicProvider();
		return pp.binToB64(computeDigest(algorithm));
	}

	protected void finalize() throws Throwable	{
		super.finalize();
		if(connection == null)
			return;
		connection.disconnect();
		connection = null;
	}

	/**
	 * Returns the value computed from resource URI by {@link CryptoUtils#getFileName(URI)} or <code>null</code>.
	 * 
	 * @return Value computed from resource URI or <code>null</code>.
	 */
	public String getUriDigest() {
		return uriDigest;
	}

	/**
	 * Returns resource URI or <code>null</code>.
	 * 
	 * @return Resource URI or <code>null</code>.
	 */
	public URI getUri() {
		return uri;
	}
	
	/**
	 * Returns {@link File} if resource is not remote or <code>null</code>.
	 * That File is <code>null</code> when cannot read resource as {@link File}.
	 * 
	 * @return {@link File} if resource is not remote or <code>null</code>.
	 */
	public File getFile() {
		try {
			if(remote)
				return null;
			return new File(uri.getPath());
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Reads resource data as byte array.
	 * 
	 * @return Resource data as byte array.
	 * @throws IOException Occurrence of I/O error.
	 * @throws TransportException Occurrence of generic error.
	 * @throws ProviderException Error from provider or converting or reading resource.
	 */
	public byte[] readBytes() throws IOException, TransportException, ProviderException {
		if(data != null)
			return data;
		InputStream stream = openStream();
		byte[] result = DataReader.readData(stream);
		stream.close();
		if(!remote)
			return result;
		data = result;
		return result;
	}
	
	/**
	 * Returns <code>true</code> if resource contains PKCS#7 signature.
	 * 
	 * @return <code>true</code> if resource contains PKCS#7 signature.
	 * @throws Exception Invalid signature format.
	 */
	public boolean isPkcs7Signature() throws Exception {
		if(hasUri() && uri.getFragment() != null) {
			if(uri.getFragment().equalsIgnoreCase(STRINGS[3])) {
				SignatureType type = SignatureTypeDetector.detect(readBytes());
				if(type.equals(SignatureType.PKCS7))
					return true;
				if(type.equals(SignatureType.PKCS7_T))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns resource data decoded by {@link CertificateUtils#extractContent(byte[])}.
	 * 
	 * @return Extracted resource data.
	 * @throws Exception Invalid signature format.
	 */
	public byte[] getDecoded() throws Exception {
		return CertificateUtils.extractContent(readBytes());
	}
}
