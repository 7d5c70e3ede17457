package pl.com.galmelix.crypto.envelope;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.xb;
import org.mozilla.jss.c.i;
import org.mozilla.jss.c.m;
import org.mozilla.jss.c.o;
import org.mozilla.jss.c.q;

import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.library.CertificateSource;
import pl.com.galmelix.crypto.library.adapters.AbstractAdapter;
import pl.com.galmelix.crypto.library.wrappers.SigningResult;
import pl.com.galmelix.crypto.library.wrappers.TimeEntry;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.interfaces.CryptoProvider;

/**
 * Enveloping adapter class.
 */
public class EnvelopeAdapter extends AbstractAdapter {

	/**
	 * Delete temporary file after an operation.
	 * @param tmpFile the temporary file, may be null
	 */
	private void deleteTempFile(File tmpFile) {
		try {
			if (null == tmpFile)
				return;
			CryptoUtils.deleteTempFile(tmpFile);
		} catch (Exception ex) {}
	}
	
	/**
	 * Encrypt and envelope a file for all recipients. For large input files
	 * a temporary file is used for the encrypted content.
	 */
	@Override
	public SigningResult sign(URI input, URI output) {

		File tmpFile = null;
		
		try {
			ArrayList<KeyCertInfo> certs = properties.getCertificates();
			if (0 == certs.size())
				throw new IllegalArgumentException();

			CryptoProvider publicProvider = properties.getPublicProvider();

			CertificateSource certSource = properties.getLibrary();
			//generate secret, encryption key
			KeyGenerator keyGenerator = KeyGenerator.getInstance(certSource.getKeyID());
			keyGenerator.init(certSource.getKeySize());
			SecretKey secretKey = keyGenerator.generateKey();

			// use a temporary file for large input files
			File inFile = new File(input.getPath());
			File tmpInFile = inFile;
			if(CryptoUtils.isLargeFile(tmpInFile))
			{
				tmpInFile = CryptoUtils.createTempFile();
				tmpFile = tmpInFile;
			}

			org.mozilla.jss.util.e.a(tmpFile != null);

			Cipher encryptCipher = publicProvider.initCipher(certSource.getAlgoID(), secretKey, null, Cipher.ENCRYPT_MODE);

			InputStream in = new FileInputStream(inFile);
			OutputStream inFileOut = (tmpFile != null) ? new FileOutputStream(tmpFile) : new ByteArrayOutputStream();

			OutputStream fileOut = new CipherOutputStream(inFileOut, encryptCipher);

			boolean withZip = properties.isStrict();
			
			if(withZip)
			{
				fileOut = new ZipOutputStream(fileOut);
				
				ZipEntry zipEntry = new ZipEntry(inFile.getName());
				zipEntry.setComment(strings[2]);
				
				((ZipOutputStream) fileOut).putNextEntry(zipEntry);
			}
			
			byte[] buf = new byte[32 * 128];
					
			int len;
			try {
				while ((len = in.read(buf)) >= 0)
				{
					fileOut.write(buf, 0, len);
				}
			} finally {
				in.close();
				fileOut.close();
			}
			
			//create EncryptedContentInfo structure
			
			org.mozilla.jss.d.c.b contentEncryptionAlgorithm = new org.mozilla.jss.d.c.b(
					new pb(certSource.getAlgoDottedOID()),
					new rb(encryptCipher.getIV()));
			
			i encryptedContentInfo = new i(
					new pb(strings[3]), 
					contentEncryptionAlgorithm,
					(tmpFile != null) ? new rb(tmpFile) : new rb(((ByteArrayOutputStream)inFileOut).toByteArray()) 
					);
			
			//encrypt secret key for recipients
			org.mozilla.jss.d.c.b keyEncAlgID = new org.mozilla.jss.d.c.b(new pb(strings[1]));

			xb recipientInfos = new xb(); 	
				
			for(KeyCertInfo keyCertInfo : certs) 
			{ 
				org.mozilla.jss.d.a.a cert = keyCertInfo.getCertDecoded(); 	
					
				o issuerAndSerial = new o(cert.d().d(), cert.d().b()); 	
					
				byte[] encryptedKeyData = publicProvider.encryptKey(secretKey.getEncoded(), cert); 	
					
				recipientInfos.a(new q(new oc(0L), 	
						issuerAndSerial, keyEncAlgID, 	
						new rb(encryptedKeyData))); 	
			} 	
				
			m envelopedData = new m(new oc(0L), recipientInfos, encryptedContentInfo);
					
			org.mozilla.jss.c.c contentInfo = new org.mozilla.jss.c.c(envelopedData); 
			
			//save encoded ContentInfo struct
			try (OutputStream os = new FileOutputStream(new File(output.getPath()))) {
				contentInfo.a(os); 
			}
			
			result.setResult(0);
		} 
		catch(Exception ex) {
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ex.printStackTrace(new PrintStream(baos));
			
			if (null != ex.getMessage())
				result.setDetails(ex.getMessage());
			try {
				result.setMessage(new String(baos.toByteArray(), strings[0]));
			} catch (UnsupportedEncodingException e) {
				result.setMessage(new String(baos.toByteArray()));
			}
			if (-1 == result.getResult())
				result.setResult(1);
		}
		finally 
		{
			deleteTempFile(tmpFile);
		}

		return result;
	}
	
	@Override
	/**
	 * Decrypt an enveloped ContentInfo file using the first recipient
	 * whose certificate is available. If none matches, the result is set to failed.
	 */
	public SigningResult verify(URI input, URI output) {

		File tmpIn = null; 

		try 
		{   
			File inFile = new File(input.getPath()); 
			KeyCertInfo kci = null; 
			
			m envelopedData; 

			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(inFile)); 
		    org.mozilla.jss.c.c contentInfo;  
		    try {
		    	contentInfo = (org.mozilla.jss.c.c) org.mozilla.jss.asn1.i.a(org.mozilla.jss.c.c.f(),bis); 
		    } finally {
		    	bis.close();
		    }
		    envelopedData = (m) contentInfo.c(); 
		    	
		    xb recipientInfos = envelopedData.b(); 
		    q recipient = null; 
		    for(int i=0; i<recipientInfos.a_3(); i++) 
		    { 
		    	q recipientInfo = (q) recipientInfos.a(i); 
		    	o issuerAndSerial = recipientInfo.b(); 
		    	 
		    	TimeEntry te = new TimeEntry(); 
		    	te.setTimestamp(issuerAndSerial.b().longValue()); 
				te.setName(issuerAndSerial.a_3().e());
		    	result.addEntry(te); 
		    	// choose proper certificate
		    	kci = properties.findCertificate(issuerAndSerial.a_3(), issuerAndSerial.b()); 
		    	if(null == kci) 
		    		continue; 
		    	else 
		    	{ 
		    		recipient = recipientInfo; 
		    		break; 
		    	} 
		    } 
		    	
		    if (null == recipient) {
		    	result.setResult(2); 
		    	throw new InvalidKeyException(); 
		    }
		    
		    byte[] keyToRestore = recipient.d().a_3(); 
		    	
		    i encryptedContent = envelopedData.c(); 
		    	
		    pb algorithmOid = encryptedContent.b().a_3(); 
		    CertificateSource certSource = CertificateSource.getFromDottedOID(algorithmOid.b()); 
		    if(null == certSource) 
		    	throw new NoSuchAlgorithmException(algorithmOid.toString()); 
		    	
		    byte[] restoredKey = kci.getPrivateProvider().decrypt(keyToRestore, kci); 
		    	
		    byte[] ivParameter = ((org.mozilla.jss.asn1.e)encryptedContent.b().b()).c(); 
		    	
		    rb encData = encryptedContent.c(); 

		    CryptoProvider publicProvider = properties.getPublicProvider();
			
			// decrypt content into the output file
			SecretKey secretKey = new SecretKeySpec(restoredKey, certSource.getKeyID()); 	
				
			IvParameterSpec ivspec = new IvParameterSpec(ivParameter); 
			Cipher decryptCipher = publicProvider.initCipher(certSource.getAlgoID(), secretKey, ivspec, Cipher.DECRYPT_MODE); 	
			
			tmpIn = encData.c();
			org.mozilla.jss.util.e.a(tmpIn != null);
			
			InputStream inStream = (tmpIn != null) ? new FileInputStream(tmpIn) : new ByteArrayInputStream(encData.a_3());
			
			try (InputStream in = new CipherInputStream(inStream, decryptCipher);
					OutputStream out = new FileOutputStream(output.getPath())) {
				int len;
				byte[] buf = new byte[32 * 128];
				while ((len = in.read(buf)) >= 0) {
					out.write(buf, 0, len);
				}
			}
			result.setCertInfo(kci);
			result.setResult(0);
		} 
		catch(Exception ex) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ex.printStackTrace(new PrintStream(baos));
			
			if (null != ex.getMessage())
				result.setDetails(ex.getMessage());
			try {
				result.setMessage(new String(baos.toByteArray(), strings[0]));
			} catch (UnsupportedEncodingException e) {
				result.setMessage(new String(baos.toByteArray()));
			}
			if (-1 == result.getResult())
				result.setResult(1);
		}
		finally 
		{
			deleteTempFile(tmpIn);
		}
		
		return result;		
	}
	
	private static final String[] strings = decode(new String[]{
			"\u001d|\u0019\u0001\u0019",
			"y\u0006m\u0002\u0019|\u0018q\u001d\u0010{\u001dk\u0015\u000fy\u0006n\u0002\u0010",
			"/I3AD$A'\u0001D&^:@N8M",
			"y\u0006m\u0002\u0019|\u0018q\u001d\u0010{\u001dk\u0015\u000fy\u0006h\u0002\u0010"
	}); 
	
	//string decoder
    private static String[] decode(String[] crypted)
    {
        String[] t = new String[crypted.length];
        for(int i=0; i<t.length; i++)
        {
            char[] a = crypted[i].toCharArray();
            for(int j=0; j<a.length; j++)
            {
                a[j] = (char) (a[j] ^ new int[]{72, 40, 95, 44, 33}[j % 5]);
            }
            t[i] = new String(a).intern();
        }
        return t;
    }
}
