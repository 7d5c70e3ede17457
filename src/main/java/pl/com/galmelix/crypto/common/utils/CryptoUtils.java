package pl.com.galmelix.crypto.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.mozilla.jss.asn1.pb;

import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.HexDumper;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.util.StringUtils;

public class CryptoUtils {
	
	public static void printCertificateInfo(String[] args) throws Exception{
		
		File f = new File(strings[31]);
		byte[] certDER = new byte[(int)f.length()];
		FileInputStream fis = new FileInputStream(f);
		fis.read(certDER);
		fis.close();
		
		CertificateField[] fields = describeCertificate(certDER);
		
		for(int i =0; i < fields.length; i++){
			System.out.println(fields[i].toString());
		}
	}
	
	public static final int BUFFER_SIZE = 1024 * 10;
	public static final int MAX_FILE_SIZE = 1024 * 1024 * 5;
	
	public static final String OTHER_REMOTE_SCHEME  = xorToString(toXorChars("7 >L-"));
	public static final String REMOTE_SCHEME        = xorToString(toXorChars("7 >L"));
	public static final String LOCAL_SCHEME         = xorToString(toXorChars("9=&Y"));
	public static final String ZIP_MARKER           = xorToString(toXorChars("85&Q;3=2\u0011;1\"/P1/1"));
	
	private static final String[] strings = new String[] {   
		xorToString(toXorChars("55<]p)18O70:")),
		xorToString(toXorChars("&-3Es\u0012\u0019gX:\u007f\u001c\u0002\u000632n9O")),
		xorToString(toXorChars("e{e")),
		xorToString(toXorChars("\n\u0000\u0009")),
		xorToString(toXorChars("&-3Es\u0012\u0019gX:\u0017\u001cpQ3e'9")),
		xorToString(toXorChars("&-3Es\u0012\u0019gX:")),
		xorToString(toXorChars("\u0017\u001cpQ3e'9")),
		xorToString(toXorChars("<!>\u0012(>8#X\u0018-;'")),
		xorToString(toXorChars("<!>\u00127,'?Y,")),
		xorToString(toXorChars("mz\u007f\u0012lfzy\u000b")),
		xorToString(toXorChars("mz\u007f\u0012lfz{\u0009")),
		xorToString(toXorChars("<!>\u001286:-Y,/&#R*")),
		xorToString(toXorChars("<!>\u0012-*6 Y=+")),
		xorToString(toXorChars("<!>\u0012.*6&U=\u001413")),
		xorToString(toXorChars("\n\u0000\u000c\u0011f")),
		xorToString(toXorChars("<!>\u0012-63$]**&/}28;8U*79")),
		xorToString(toXorChars("<!>\u0012(:&9U11")),
		xorToString(toXorChars(",<+\r\u000c\u000c\u0015")),
		xorToString(toXorChars(",<+\r")),
		xorToString(toXorChars("<!>\u0012-:&#]2\u001712")),
		xorToString(toXorChars("mz\u007f\u0012lfzy\u000e")),
		xorToString(toXorChars("nzx\u0012fkdd\rola~\u0005pnz{\u0012k")),
		xorToString(toXorChars("\r\u0007\u000b")),
		xorToString(toXorChars("<!>\u0012*7!'^.-=$H\u001f33%N7+<'")),
		xorToString(toXorChars("mz\u007f\u0012lfz{\u000b")),
		xorToString(toXorChars("<!>\u0012(>8#X\n0")),
		xorToString(toXorChars("!")),
		xorToString(toXorChars("<!>\u0012;-&%N")),
		xorToString(toXorChars("<!>\u0012-:&#]2\u001b1)")),
		xorToString(toXorChars("q,+X;,")),
		xorToString(toXorChars("q,'P")),
		xorToString(toXorChars("<18Hp;18")),
		xorToString(toXorChars("85&Q;3=2")),
		xorToString(toXorChars("\u0011=/\u001c+, +P11;jW?+5&S9*t:P74\u00a7=\u001c*&9)F?,;=E=7"))
	};
	
	static String tempDirectory; 
	
	// resolve the directory for temporary files from the system properties
	static {
		tempDirectory = System.getProperty(xorToString(toXorChars("/8d_12z-]221&U&q 'L:6&")));
		if(StringUtils.isEmpty(tempDirectory)) {
			tempDirectory = System.getProperty(xorToString(toXorChars("55<]p6;dH3/0#N")));
			if(StringUtils.isEmpty(tempDirectory))
				throw new RuntimeException(strings[33]);
		}
		if(!tempDirectory.endsWith("/") && !tempDirectory.endsWith("\\"))
			tempDirectory += File.separator;
	}

	private static final String TEMP_SUFFIX = xorToString(toXorChars("q 'L"));
	private static ArrayList tempFiles;
	
	static {
		tempFiles = new ArrayList();
	}

	public static boolean isLocalUri(final URI uri) {
		
		if(uri.getScheme() == null)
			return true;			
		if(uri.getScheme().equalsIgnoreCase(REMOTE_SCHEME))
			return false;
		if(uri.getScheme().equalsIgnoreCase(OTHER_REMOTE_SCHEME))
			return false;
		
		return true;
	}
	
	public static boolean isLargeStream(final FileInputStream fis) {
		
		try {
			int available = fis.available();
			if(available > MAX_FILE_SIZE)
				return true;

		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	
	public static boolean isLargeFile(final File file) {
		
		if(file.length() > MAX_FILE_SIZE)
			return true;
		
		return false;
	}
	
	public static boolean isLargeUri(final URI sourceUri) throws URISyntaxException {
		URI uri = sourceUri;
		
		if(uri.getScheme() != null) {
			if(!uri.getScheme().equalsIgnoreCase(LOCAL_SCHEME))
				return false;
		}
		
		uri = new URI(sourceUri.getScheme(), sourceUri.getHost(), sourceUri.getPath(), null);
		
		final File file = new File(uri.getPath());
		return isLargeFile(file);
	}
	
	public static void deleteTempFile(final File file) {
		
		final URI uri = file.toURI();
		file.delete();
		tempFiles.remove(uri);
	}
	
	public static void deleteTempFiles() {
		
		for (int i = 0; i < tempFiles.size(); i++) {
			URI uri = (URI) tempFiles.get(i);
			File file = new File(uri);
			if(file.delete()) {
				tempFiles.remove(i);
				i--;
			}
		}
	}
	
	public static File createTempFile() {
		
		final File directory = new File(tempDirectory);
		File file = null;
		try {
			file = File.createTempFile(strings[32], TEMP_SUFFIX, directory);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		tempFiles.add(file.toURI());
		
		return file;
	}
	
	public static File createNamedTempFile(final String fileName) {
		
		final File directory = new File(tempDirectory);
		File file = null;
		try {
			file = File.createTempFile(fileName, TEMP_SUFFIX, directory);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		tempFiles.add(file.toURI());
		
		return file;
	}
	
	public static boolean switchFlag;
	
	public static boolean isJavaVersionSupported() {
		
		final Properties props = System.getProperties();
		final String version = props.getProperty(strings[0]);
		
		final StringTokenizer st = new StringTokenizer(version, ".");
		final int[] vers = new int[st.countTokens()];
		
		int i = 0;
		while(true) {
			if(i==2) break;
			if(st.hasMoreElements() == false) break;
			
			vers[i] = Integer.parseInt(st.nextToken()); 
			i++;
		}
		
		boolean result = true;
				
		for (int j = 0; j < vers.length; j++) {
			if(j == 0) {
				result = vers[j] > 1 ? false : true;
				if(!result) break;
				continue;
			}
			if(j == 1) {
				result = vers[j] > 4 ? false : true;				
				if(!result) break;
			}
		}
		
		return result;
	}
	
	public static String currentTimestamp() {
		
		final GregorianCalendar calendar = new GregorianCalendar();

		final SimpleDateFormat sdf = new SimpleDateFormat(strings[5]);
		sdf.setTimeZone(TimeZone.getTimeZone(strings[3]));
		final String date = sdf.format(calendar.getTime()) + "T";
		
		final SimpleDateFormat sdf2 = new SimpleDateFormat(strings[6]); 
		sdf2.setTimeZone(TimeZone.getTimeZone(strings[3]));
		final String time = sdf2.format(calendar.getTime()) + "Z";
		
		return date + time;
	}
	
	public static String formatTimestamp(final Date date) {
		
		final SimpleDateFormat sdf = new SimpleDateFormat(strings[5]);
		sdf.setTimeZone(TimeZone.getTimeZone(strings[3]));
		final String sDate = sdf.format(date) + "T";
		
		final SimpleDateFormat sdf2 = new SimpleDateFormat(strings[6]); 
		sdf2.setTimeZone(TimeZone.getTimeZone(strings[3]));
		final String sTime = sdf2.format(date) + "Z";
		
		return sDate + sTime;
	}
	
	public static boolean arraysEqual(final byte[] arg, final byte[] byteArray) {
		
		if(arg == null) return false;
		if(byteArray == null) return false;
		
		final int len = arg.length;
		if(len != byteArray.length) return false;
		
		for(int i=0; i < arg.length; i++) {
			if(arg[i] != byteArray[i]) return false;
		}
		
		return true;
	}
	
	public static String dumpAsn1(final byte[] encoded) throws Exception {
		
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final PrintStream ps = new PrintStream(bos);
		
		final HexDumper dumper = new HexDumper(ps);
		dumper.write(encoded);
		dumper.flush();
		
		return bos.toString();
	}
	
	public static byte[] hexToBytes(final String hex) { 
		
		final BigInteger serial = new BigInteger(hex, 16);
		byte[] bytes = serial.toByteArray();
		
		if(bytes.length * 2 == hex.length()) return bytes;
		
		final byte[] src = bytes; bytes = new byte[hex.length() / 2];
		for (int i = 1; i <= bytes.length && i <= src.length; i++) {
			bytes[bytes.length - i] = src[src.length - i];
		}
		
		return bytes;
	}
	
	public static String bytesToHex(final byte[] bytes) {
		
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			sb.append(Integer.toHexString(0x100 + (bytes[i] & 0x0FF)).substring(1).toUpperCase());
		}
		
		return sb.toString();
	}
	
	public static Date parseTimestamp(final String dateTimeString) throws ParseException {
		
		final String dateString = dateTimeString.substring(0, 10);
		final String timeString = dateTimeString.substring(11, 19);
		final String formattedString = dateString + timeString;
		
		final SimpleDateFormat sdf = new SimpleDateFormat(strings[4]);
		sdf.setTimeZone(TimeZone.getTimeZone(dateTimeString.matches(".*[+-]\\d\\d:\\d\\d") ? "GMT" + dateTimeString.substring(dateTimeString.length() - 6) : strings[3]));
		final Date date = sdf.parse(formattedString);
		
		return date;
	}
	
	public static String formatDate(Date date) {
		
		final SimpleDateFormat sdf = new SimpleDateFormat(strings[1]);
		return sdf.format(date);
	}
	
	public static String formatTimestampCompact(final Date date) {
		
		final SimpleDateFormat sdf = new SimpleDateFormat(strings[5]);
		sdf.setTimeZone(TimeZone.getTimeZone(strings[3]));
		final String date1 = sdf.format(date) + "T";
		
		final SimpleDateFormat sdf2 = new SimpleDateFormat(strings[6]);
		sdf2.setTimeZone(TimeZone.getTimeZone(strings[3]));
		final String date2 = sdf2.format(date) + "Z";
		
		return date1 + date2; 
	}

	
	public static String stripExtension(final String fullPath) {
		final String fileName = getNameFromPath(fullPath);
		
		final int dotIndex = fileName.lastIndexOf(".");
		if(dotIndex == -1) return fileName;
		if(dotIndex == 0) return fileName;
		return fileName.substring(0, dotIndex);

	}
	
	public static String getExtension(final String fullPath) {
		final String fileName = getNameFromPath(fullPath);
		
		final int dotIndex = fileName.lastIndexOf(".");
		if(dotIndex == -1) return "";
		return fileName.substring(dotIndex, fileName.length());
	}
	
	public static String getParentPath(final String fullPath) {
		final String namePath = normalizeSeparators(fullPath);
		
		final int lastSep = namePath.lastIndexOf("/");
		if(lastSep == -1) return fullPath;
		return namePath.substring(0, lastSep + 1);
	}
	
	public static String getUriParent(final URI uri) {
		final String path = uri.toString();
		
		final int lastSep = path.lastIndexOf("/");
		if(lastSep == -1) return path;
		return path.substring(0, lastSep + 1);
	}
	
	public static String getParentDirectory(final String fullPath) {
		final String namePath = normalizeSeparators(fullPath);
		
		final int lastSep = namePath.lastIndexOf("/");
		if(lastSep == -1) return "";
		return namePath.substring(0, lastSep + 1);
	}
	
	public static String getFileName(final URI uri) {
		final String path = normalizeSeparators(uri.getPath());
		
		final int lastSep = path.lastIndexOf("/");
		if(lastSep == -1) return path;
		return path.substring(lastSep + 1);
	}
	
	public static String getAsciiFileName(final URI uri) {
		final String path = normalizeSeparators(uri.toASCIIString());
		
		final int lastSep = path.lastIndexOf("/");
		if(lastSep == -1) return path;
		return path.substring(lastSep + 1);
	}
	
	public static String getRawFileName(final URI uri) {
		final String path = normalizeSeparators(uri.getRawPath());
		
		final int lastSep = path.lastIndexOf("/");
		if(lastSep == -1) return path;
		return path.substring(lastSep + 1);
	}
	
	public static String getLastSegment(final String uri) {
		final String path = uri;
		
		final int lastSep = path.lastIndexOf("/");
		if(lastSep == -1) return path;
		return path.substring(lastSep + 1);
	}
	
	public static String getBaseName(final URI uri) {
		final String path = new File(uri.getPath()).getName();
		final String lowerName = path.toLowerCase();
		
		if(lowerName.endsWith(strings[29]))
			if(lowerName.length() > 7)
				return path.substring(0, path.length() - 6);
	
		if(lowerName.endsWith(strings[30]))
			if(lowerName.length() > 5)
				return path.substring(0, path.length() - 4);
		
		return path;
	}
	
	public static String getNameFromPath(final String fullPath) {
		String namePath = normalizeSeparators(fullPath);
		
		final int lastSep = namePath.lastIndexOf("/");
		if(lastSep == -1) return namePath;
		return namePath.substring(lastSep + 1);
	}
	
	public static String normalizeSeparators(final String path) {
		String normalized = "";
		
		for (int i = 0; i < path.length(); i++) {
			final String character = path.substring(i, i + 1);
			if(character.equals("\\")) {
				normalized += "/";
			} else {
				normalized = normalized + path.substring(i, i + 1);
			}
		}
		
		return normalized;
	}
	
	public static URI toUri(String path) throws URISyntaxException {
		
		return new URI(path);
	}
	
	public static String ensureTrailingSeparator(final String path) {
		final String test = CryptoUtils.normalizeSeparators(path); 
		final int sepIndex = test.lastIndexOf("/");
		if(sepIndex == test.length() - 1) return test;
		
		return test + "/";
	}

	public static boolean fileExists(final String path) {
		
		final File file = new File(path);
		
		return file.exists();
	}
	
	public static CertificateField[] describeCertificate(final byte[] certDER) {

		ArrayList list;
		
		try {
			list = new ArrayList();
			
			final org.mozilla.jss.d.a.a cert = (org.mozilla.jss.d.a.a) org.mozilla.jss.asn1.i.a(org.mozilla.jss.d.a.a.e(), certDER);
	
			final int version = cert.d().a_3().a();
			// VERSION
			final CertificateField version_cf = new CertificateField(MessageManager.getMessage(strings[16]), version+1+"", version+1+"");
			list.add(version_cf);
			// SERIAL NUMBER
			final byte[] serialBytes = cert.d().b().toByteArray();
			String serialString = "";
			
			for (int i = 0; i < serialBytes.length; i++) {
				final int cc = serialBytes[i];
				int uc2 = cc < 0 ? 256 + cc : cc;
				
				String hex = Integer.toHexString(uc2);
				if(hex.length() < 2)
					hex = "0"+hex;
				
				serialString = serialString + hex + " ";
			}
			
			final CertificateField serial_cf = new CertificateField(MessageManager.getMessage(strings[19]), serialString, serialString);
			list.add(serial_cf);
			
			final String serialDecimal = cert.d().b().toString(); 
			final CertificateField decimal_cf = new CertificateField(MessageManager.getMessage(strings[28]), serialDecimal, serialDecimal);
			list.add(decimal_cf);
			// SIGNATURE ALG
			String alg = "";
			if(cert.a_3().a_3().equals(new pb(strings[21])))
				alg = strings[17];
			else
				alg = cert.a_3().a_3().b();
			final CertificateField algo_cf = new CertificateField(MessageManager.getMessage(strings[15]), alg, alg);
			list.add(algo_cf);
			// ISSUER
			final String issuerString = cert.d().d().c();
			final String issuerHtml =  cert.d().d().e();
			final CertificateField issuer_cf = new CertificateField(MessageManager.getMessage(strings[8]), issuerString, issuerHtml);
			list.add(issuer_cf);
			// VALID FROM
			final String validFrom = formatDateTime(cert.d().e());
			final CertificateField valid_f_cf = new CertificateField(MessageManager.getMessage(strings[7]), validFrom, validFrom);
			list.add(valid_f_cf);
			// VALID TO
			final String validTo = formatDateTime(cert.d().f());
			final CertificateField valid_to_cf = new CertificateField(MessageManager.getMessage(strings[25]), validTo, validTo);
			list.add(valid_to_cf);
			
			// SUBJECT
			final String subjectString = cert.d().g().c();
			final String subjectHtml = cert.d().g().e();
			final CertificateField subject_cf = new CertificateField(MessageManager.getMessage(strings[12]), subjectString, subjectHtml);
			list.add(subject_cf);
			
			// PUBLIC KEY ALG
			String pk_alg = cert.d().h().getAlgorithm();
			final byte[] publicKeyBytes = cert.d().h().getEncoded();
			String pk_valueString = "";
			
			if(pk_alg.equalsIgnoreCase(strings[22])) {
				final X509EncodedKeySpec keyspec = new X509EncodedKeySpec(publicKeyBytes);
				final RSAPublicKey rsa = (RSAPublicKey)KeyFactory.getInstance(strings[22]).generatePublic(keyspec);
				final String bitsInKey = rsa.getModulus().bitLength() + "";
				pk_alg = pk_alg + strings[26] + bitsInKey;
			}
			
			
			for (int i = 0; i < publicKeyBytes.length; i++) {
				final int b = publicKeyBytes[i];
				final int uc_p = b < 0 ? 256 + b : b;
				String hex = Integer.toHexString(uc_p);
				
				if(hex.length() < 2)
					hex = "0"+hex;
				
				pk_valueString = pk_valueString + hex + " ";
			}
			
			final CertificateField publicKeyAlgorithm_cf = new CertificateField(MessageManager.getMessage(strings[13]), pk_alg, pk_valueString);
			list.add(publicKeyAlgorithm_cf);
			

			// optional attributes of the certificate body
			final CertificateField firstAttribute_cf = CertificateUtils.describeAttribute(cert.d(), strings[10]);
			if(firstAttribute_cf != null)
				list.add(firstAttribute_cf);

			final CertificateField secondAttribute_cf = CertificateUtils.describeAttribute(cert.d(), strings[9]);
			if(secondAttribute_cf != null)
				list.add(secondAttribute_cf);

			final CertificateField thirdAttribute_cf = CertificateUtils.describeAttribute(cert.d(), strings[24]);
			if(thirdAttribute_cf != null)
				list.add(thirdAttribute_cf);
			
			final CertificateField fourthAttribute_cf = CertificateUtils.describeAttribute(cert.d(), strings[20]);
			if(fourthAttribute_cf != null)
				list.add(fourthAttribute_cf);

			final String fp1Value = strings[18];
			final CertificateField fp1_cf = new CertificateField(MessageManager.getMessage(strings[23]), fp1Value, fp1Value);
			list.add(fp1_cf);
			// SHA1 fingerprint (thumbprint)
			String fingerPrintHex = "";
			final PublicProvider hasher = new PublicProvider();
			
			byte[] fingerPrint = hasher.hashMessage(certDER, SupportedDigestAlgorithm.SHA1);
			
			for (int i = 0; i < fingerPrint.length; i++) {
				int uc3 = fingerPrint[i];
				if(uc3 < 0) uc3 = 256 + uc3;

				String hex = Integer.toHexString(uc3);
				if(hex.length() < 2) hex = "0" + hex; 

				fingerPrintHex = fingerPrintHex + hex + " ";

			}
			final CertificateField fp2_cf = new CertificateField(MessageManager.getMessage(strings[11]), fingerPrintHex, fingerPrintHex);
			fp2_cf.setCode(3);
			list.add(fp2_cf);

		} catch (Exception e) {
						
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			final PrintStream ps = new PrintStream(bos);
			e.printStackTrace(ps);
			
			final ArrayList errors = new ArrayList();
			try {
				final CertificateField cf = new CertificateField(MessageManager.getMessage(strings[27]), e.getMessage(), new String(bos.toByteArray(), strings[14]));
				errors.add(cf);
			} catch (UnsupportedEncodingException e1) {
				final CertificateField cf1 = new CertificateField(MessageManager.getMessage(strings[27]), e.getMessage(), new String(bos.toByteArray()));
				errors.add(cf1);
			}
			
			return (CertificateField[])errors.toArray(new CertificateField[errors.size()]);
		}
		
		return (CertificateField[])list.toArray(new CertificateField[list.size()]);			      
	}
	
	public static String formatDateTime(final Date date) {
		
		final SimpleDateFormat sdf = new SimpleDateFormat(strings[1]);
		
		return sdf.format(date);
	}
	
	public static Date parseDate(final String toParse) throws ParseException {
		
		final String dateString = toParse.substring(0, 10);
		final String timeString = toParse.substring(11, 19);
		final String formattedString = dateString + timeString;
		
		final SimpleDateFormat sdf = new SimpleDateFormat(strings[4]);
		sdf.setTimeZone(TimeZone.getTimeZone(strings[3]));
		final Date date = sdf.parse(formattedString); 
		
		return date;
	}
	
	public static String buildLocation(final URI uri) {
	
		String result = "";
		
		if(uri.getScheme() != null) {
			if(uri.getScheme().equalsIgnoreCase(REMOTE_SCHEME) || uri.getScheme().equalsIgnoreCase(OTHER_REMOTE_SCHEME)) 
				result = uri.getScheme() + strings[2] + uri.getAuthority();
		}
		
		result = result + uri.getPath();
		
		if(uri.getQuery() != null) {
			if(uri.getQuery().length() > 0)
				result = result + "?" + uri.getQuery();
		}
		
		if(result.startsWith("/")) result = result.substring(1, result.length());
		
		return result;
	}
	
	public static String findMarkedEntry(final File file) throws IOException {
		
		ZipFile zf = null;
		
		try{
			zf = new ZipFile(file);
			if(zf.size() != 1) return null;
			final ZipEntry ze = zf.entries().nextElement();
			final String comment = ze.getComment();
			if(!ZIP_MARKER.equals(comment))
				return null;
			
			return ze.getName();
			
		} catch (ZipException ze) {
			return null;
		} finally {
			if(zf != null)
				zf.close();
		}
	}

	// first stage of decoding a masked string constant
	private static char[] toXorChars(final String aString) {
	    final char[] intArray = aString.toCharArray();
	    if (intArray.length < 2) {
	      if (intArray.length != 0) intArray[0] ^= 0x5e;
	    }
	    return intArray;
	  }
	  
	// second stage: xors every character with a rotating five-character key
	private static String xorToString(final char[] bArray) {
	    final int len = bArray.length;
	    if (len > 0) {
	      for (int index = 0; index < len; index++) {
	        final char var = bArray[index];
	        final char xorValue;
	        switch (index % 5) {
	          case 0:
	            xorValue = '_';
	            break;
	          case 1:
	            xorValue = 'T';
	            break;
	          case 2:
	            xorValue = 'J';
	            break;
	          case 3:
	            xorValue = '<';
	            break;
	          default:
	            xorValue = '^';
	        }
	
	        bArray[index] = (char) (var ^ xorValue);
	      }
	    }
	    return new String(bArray).intern();
	}
}
