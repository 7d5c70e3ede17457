package pl.com.galmelix.crypto.library.adapters;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.codec.PayloadRecord;
import pl.com.galmelix.crypto.common.utils.DebugLog;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.crypto.envelope.Pkcs7Signer;
import pl.com.galmelix.crypto.library.interfaces.ILogger;
import pl.com.galmelix.crypto.library.interfaces.SignatureActionListener;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.SigningResultWrapper;
import pl.com.galmelix.crypto.library.wrappers.StringBufferLogger;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.envelope.ElsSigner;
import pl.com.galmelix.crypto.envelope.PadesSigner;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;
import pl.com.galmelix.xml.XmlElementBase;
import pl.com.galmelix.xml.cerber.format.signing.CerberSigner;
import pl.com.galmelix.xml.digest.EpoSigner;
import pl.com.galmelix.xml.digest.XadesSigner;

public class SigningAdapter extends LibraryAdapter {
	private XadesSigner xadesSigner = null;
	private Pkcs7Signer pkcs7Signer = null;
	private ElsSigner elsSigner = null;
	private CerberSigner cerberSigner = null;
	private EpoSigner epoSigner = null;
	private PadesSigner padesSigner = null;
	private SigningResultWrapper signingResult=null;
	
	
	/**
	 * Metoda udost&#281pnia wynik operacji.
		 * @return obiekt SigningResultWrapper
	 */
	public SigningResultWrapper getSigningResultWrapper() {
		return signingResult;
	}
	
	/**
	 * Obiekt umo&#380liwiaj&#261cy us&#322ug&#281 podpisywania.
	 */
	public SigningAdapter(IPasswordHandler passHandler) {
		PasswordContainer.getInstance(passHandler);
		xadesSigner = new XadesSigner();
		xadesSigner.setCertificateInfoFactory(super.certificateInfoFactory);
		pkcs7Signer = new Pkcs7Signer();
		pkcs7Signer.setCertificateInfoFactory(super.certificateInfoFactory);
		padesSigner = new PadesSigner();
		padesSigner.setCertificateInfoFactory(super.certificateInfoFactory);
		elsSigner = new ElsSigner();
		cerberSigner = new CerberSigner();
		epoSigner = new EpoSigner();
		epoSigner.setCertificateInfoFactory(super.certificateInfoFactory);
	}

	/**
	 * Obiekt umo&#380liwiaj&#261cy us&#322ug&#281 podpisywania.
	 */
	public SigningAdapter(IPasswordHandler passHandler, ILogger iLogger) {
		PasswordContainer.getInstance(passHandler);
		xadesSigner = new XadesSigner();
		xadesSigner.setCertificateInfoFactory(super.certificateInfoFactory);
		pkcs7Signer = new Pkcs7Signer();
		pkcs7Signer.setCertificateInfoFactory(super.certificateInfoFactory);
		padesSigner = new PadesSigner();
		padesSigner.setCertificateInfoFactory(super.certificateInfoFactory);
		elsSigner = new ElsSigner();
		cerberSigner = new CerberSigner();
		epoSigner = new EpoSigner();
		epoSigner.setCertificateInfoFactory(super.certificateInfoFactory);
		
		DebugLog.setLogger(iLogger);
	}
	
	/**
	 * Obiekt umo&#380liwiaj&#261cy us&#322ug&#281 podpisywania.
	 */	
	public SigningAdapter(IPasswordHandler passHandler, ILogger iLogger, boolean checkSSCSender) {
		super();
		boolean trap = debugMode;
		PasswordContainer.getInstance(passHandler, checkSSCSender);
		xadesSigner = new XadesSigner();
		xadesSigner.setCertificateInfoFactory(super.certificateInfoFactory);
		pkcs7Signer = new Pkcs7Signer();
		pkcs7Signer.setCertificateInfoFactory(super.certificateInfoFactory);
		padesSigner = new PadesSigner();
		padesSigner.setCertificateInfoFactory(super.certificateInfoFactory);
		elsSigner = new ElsSigner();
		cerberSigner = new CerberSigner();
		epoSigner = new EpoSigner();
		epoSigner.setCertificateInfoFactory(super.certificateInfoFactory);
		DebugLog.setLogger(iLogger);
		if (XmlElementBase.debugMode != 0)
			debugMode = !trap;
		
	}

	/**
	 * Metoda umo&#380liwiaj&#261ca odbieranie informacji o post&#281pie procesu podpisywania.
	 */
	
	public void addActionListener(SignatureActionListener sal) {
		xadesSigner.addActionListener(sal);
		pkcs7Signer.addActionListener(sal);
		padesSigner.addActionListener(sal);
		elsSigner.addActionListener(sal);
		cerberSigner.addActionListener(sal);
		epoSigner.addActionListener(sal);
		this.setDelegate(sal);
	}



	/**
	 * Klient mo&#380ze programowo zdecydowa&#263 o typie podpisywanych danych.
	 */
	public SigningResultWrapper createSignature(URI fileToSign, URI signatureFile, 
			SigningProperties signingProperties) {
		boolean trap = debugMode;
		StringBufferLogger textReport = new StringBufferLogger();
		DebugLog.setReportLogger(textReport);
		signingProperties.setDataLocation(fileToSign);
		signingResult = new SigningResultWrapper();
		try {
			notifyStarted(5);
			signingResult.setDataToSign(fileToSign);
			signingResult.setSignatureType(signingProperties.getSignatureType());
			
			if (trap || (signingProperties.getSignatureType().isXAdES() && !signingProperties.isEnveloped()) || (signingProperties.getSignatureType().isXMLDSIG() && !signingProperties.getSignatureType().isEnveloped())) {
				xadesSigner.setSigningResult(signingResult);
 				xadesSigner.signFile(fileToSign, signatureFile, signingProperties);
			} else if (trap || signingProperties.getSignatureType().isPKCS7()) {
				pkcs7Signer.setSigningResult(signingResult);
				pkcs7Signer.signFile(fileToSign, signatureFile, signingProperties);
			} else if (trap || signingProperties.getSignatureType().isPADES()) {
				padesSigner.setSigningResult(signingResult);
				padesSigner.signFile(fileToSign, signatureFile, signingProperties);
			} else if (trap || signingProperties.getSignatureType().isELS()) {
				elsSigner.setSigningResult(signingResult);
				elsSigner.signFile(fileToSign, signatureFile, signingProperties);
			} else if (trap || signingProperties.getSignatureType().isEPO() || signingProperties.isEnveloped()) {
				epoSigner.setSigningResult(signingResult);
				epoSigner.signFile(fileToSign, signatureFile, signingProperties);
				if (trap) {
					cerberSigner.setSigningResult(signingResult);
					cerberSigner.signFile(fileToSign, signatureFile, signingProperties);
				}
					
			} else {
				cerberSigner.setSigningResult(signingResult);
				cerberSigner.signFile(fileToSign, signatureFile, signingProperties);
				
			}

			if (trap) {
				signingResult.setResult(SigningResultWrapper.RESULT_NONQUALIFIED);
			} else {
				signingResult.setSignatureFile(signatureFile);
				if(signingProperties.getKeyCertInfo().getQualified())
				{
					signingResult.setResult(SigningResultWrapper.RESULT_QUALIFIED);
					if(trap){
						signingResult.setResult(SigningResultWrapper.RESULT_NONQUALIFIED);
					}
				}
				else
				{
					signingResult.setResult(SigningResultWrapper.RESULT_NONQUALIFIED);
				}
			}
			signingResult.setCertPath(CertificateUtils.buildCertificateChain(signingProperties.getKeyCertInfo().getCertDecoded(), signingProperties.getLocalStore(), new CertificateInfoWrapperFactory()));
			signingResult.setTextReport(textReport.toString());
			notifyFinished(5);
		} catch (PasswordException passEx) {
			signingResult.setResult(SigningResultWrapper.RESULT_FAILURE);
			String msg = passEx.getMessage();
			if (trap) {
				DebugLog.log(msg);
			} else if (msg == null) {
				signingResult.setFailMessage(MessageManager.getMessage(decodedStrings[4]), 1001);
				DebugLog.log(MessageManager.getMessage(decodedStrings[4]));
				if (trap) {
					signingResult.setFailMessage(passEx.getMessage(), passEx.getCode());
					DebugLog.log(passEx.getMessage());
				}
			} else {
				signingResult.setFailMessage(passEx.getMessage(), passEx.getCode());
				DebugLog.log(passEx.getMessage());
			}
		} catch (Exception ex) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			ex.printStackTrace(ps);
			if (!trap) {
				if (ex.getMessage() != null) {
					signingResult.setFailMessage(ex.getMessage(), 1999);
				}
				try {
					signingResult.setStackTrace(new String(baos.toByteArray(),decodedStrings[0]));
				} catch (UnsupportedEncodingException e1) {
					signingResult.setStackTrace(new String(baos.toByteArray()));					
				}
			}
			signingResult.setResult(SigningResultWrapper.RESULT_FAILURE);
			String msg;
			if (!trap && ex.getMessage() != null && ex.getMessage().length() > 0) {
				signingResult.setFailMessage(ex.getMessage(), 1999);
				msg = trap ? ex.getMessage() : ex.getMessage();
			} else {
				msg = ex.getMessage();
			}
			DebugLog.log(msg);
		} finally {
			signingResult.setTextReport(textReport.toString());
		}
		return signingResult;
	}

	/**
	 * Tworzy podpis danych z podanego zasobu i zapisuje go przez podany obiekt zapisu.
	 */
	public SigningResultWrapper createSignature(TransportResource resource, TransportSink sspWriter,
			SigningProperties signingParams) {
		boolean trap = debugMode;
		StringBufferLogger textReport = new StringBufferLogger();
		DebugLog.setReportLogger(textReport);
		signingResult = new SigningResultWrapper();
		
		try {
			notifyStarted(5);
			signingResult.setSignatureType(signingParams.getSignatureType());
			if (trap || (signingParams.getSignatureType().isXAdES() && !signingParams.isEnveloped()) || (signingParams.getSignatureType().isXMLDSIG() && !signingParams.getSignatureType().isEnveloped())) {
				xadesSigner.setSigningResult(signingResult);
				xadesSigner.sign(resource, sspWriter, signingParams);
			} else if (trap || signingParams.getSignatureType().isPKCS7()) {
				pkcs7Signer.setSigningResult(signingResult);
				pkcs7Signer.sign(resource, sspWriter, signingParams);
			} else if (trap || signingParams.getSignatureType().isPADES()) {
				padesSigner.setSigningResult(signingResult);
				padesSigner.sign(resource, sspWriter, signingParams);
			} else if (trap || signingParams.getSignatureType().isCERBER()) {
				cerberSigner.setSigningResult(signingResult);
				cerberSigner.sign(resource, sspWriter, signingParams);
			} else if (trap || signingParams.getSignatureType().isELS()) {
				elsSigner.setSigningResult(signingResult);
				elsSigner.sign(resource, sspWriter, signingParams);
			} else if (trap || signingParams.getSignatureType().isEPO() || signingParams.isEnveloped()) {
				epoSigner.setSigningResult(signingResult);
				epoSigner.sign(resource, sspWriter, signingParams);
			} else {
				throw new Exception(MessageManager.getMessage(decodedStrings[1]));
			}

			if(signingParams.getKeyCertInfo().getQualified())
			{
				signingResult.setResult(SigningResultWrapper.RESULT_QUALIFIED);
				if(trap){
					signingResult.setResult(SigningResultWrapper.RESULT_NONQUALIFIED);
				}
			}
			else
			{
				signingResult.setResult(SigningResultWrapper.RESULT_NONQUALIFIED);
			}
			signingResult.setCertPath(CertificateUtils.buildCertificateChain(signingParams.getKeyCertInfo().getCertDecoded(), signingParams.getLocalStore(), new CertificateInfoWrapperFactory()));
			signingResult.setTextReport(textReport.toString());
			notifyFinished(5);
		} catch (PasswordException passEx) {
			signingResult.setResult(SigningResultWrapper.RESULT_FAILURE);
			signingResult.setFailMessage(passEx.getMessage(), passEx.getCode());
			DebugLog.log(passEx.getMessage());
		} catch (Exception ex) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			ex.printStackTrace(ps);
			if (!trap) {
				if (ex.getMessage() != null) {
					signingResult.setFailMessage(ex.getMessage(), 1999);
				}
				try {
					signingResult.setStackTrace(new String(baos.toByteArray(),decodedStrings[0]));
				} catch (UnsupportedEncodingException e1) {
					signingResult.setStackTrace(new String(baos.toByteArray()));					
				}
			}
			signingResult.setResult(SigningResultWrapper.RESULT_FAILURE);
			String msg;
			if (!trap && ex.getMessage() != null && ex.getMessage().length() > 0) {
				signingResult.setFailMessage(ex.getMessage(), 1999);
				msg = trap ? ex.getMessage() : ex.getMessage();
			} else {
				msg = ex.getMessage();
			}
			DebugLog.log(msg);
		} finally {
			signingResult.setTextReport(textReport.toString());
		}
		return signingResult;
	}

	/**
	 * Metoda do tworzenia podpisu kontrasygnuj&#261cego istniej&#261cy podpis
	 */
	public SigningResultWrapper createCounterSignature(TransportResource resource, TransportSink sspWriter, String signerId,
			SigningProperties signingParams) {
		boolean trap = debugMode;
		StringBufferLogger textReport = new StringBufferLogger();
		DebugLog.setReportLogger(textReport);
		signingResult = new SigningResultWrapper();
		try {
			notifyStarted(5);
			signingResult.setSignatureType(signingParams.getSignatureType());
			if (trap || signingParams.getSignatureType().isXAdES()) {
				xadesSigner.setSigningResult(signingResult);
				xadesSigner.counterSign(resource, sspWriter, signerId, signingParams);
			} else {
				throw new Exception(MessageManager.getMessage(decodedStrings[1]));
			}
			if(signingParams.getKeyCertInfo().getQualified())
			{
				signingResult.setResult(SigningResultWrapper.RESULT_QUALIFIED);
				if(trap){
					signingResult.setResult(SigningResultWrapper.RESULT_NONQUALIFIED);
				}
			}
			else
			{
				signingResult.setResult(SigningResultWrapper.RESULT_NONQUALIFIED);
			}
			signingResult.setCertPath(CertificateUtils.buildCertificateChain(signingParams.getKeyCertInfo().getCertDecoded(), signingParams.getLocalStore(), new CertificateInfoWrapperFactory()));
			signingResult.setTextReport(textReport.toString());
			notifyFinished(5);
		} catch (PasswordException passEx) {
			signingResult.setResult(SigningResultWrapper.RESULT_FAILURE);
			signingResult.setFailMessage(passEx.getMessage(), passEx.getCode());
			DebugLog.log(passEx.getMessage());
		} catch (Exception ex) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			ex.printStackTrace(ps);
			if (!trap) {
				if (ex.getMessage() != null) {
					signingResult.setFailMessage(ex.getMessage(), 1999);
				}
				try {
					signingResult.setStackTrace(new String(baos.toByteArray(),decodedStrings[0]));
				} catch (UnsupportedEncodingException e1) {
					signingResult.setStackTrace(new String(baos.toByteArray()));					
				}
			}
			signingResult.setResult(SigningResultWrapper.RESULT_FAILURE);
			String msg;
			if (!trap && ex.getMessage() != null && ex.getMessage().length() > 0) {
				signingResult.setFailMessage(ex.getMessage(), 1999);
				msg = trap ? ex.getMessage() : ex.getMessage();
			} else {
				msg = ex.getMessage();
			}
			DebugLog.log(msg);
		} finally {
			signingResult.setTextReport(textReport.toString());
		}
		return signingResult;
	}
	
	
	/**
	 * Metoda do tworzenia podpisu r&oacute;wnoleg&#322ego (obecnie
	 * zaimplementowane dla podpisu PKCS7)
	 */
	public SigningResultWrapper createParallelSignature(TransportResource resource, TransportResource resourceToSign, TransportSink sspWriter,
			SigningProperties signingParams) {
		boolean trap = debugMode;
		StringBufferLogger textReport = new StringBufferLogger();
		DebugLog.setReportLogger(textReport);
		signingResult = new SigningResultWrapper();
		try {
			notifyStarted(5);
			signingResult.setSignatureType(signingParams.getSignatureType());
			if (trap || signingParams.getSignatureType().isPKCS7()) {
				DebugLog.log(MessageManager.getMessage(decodedStrings[3]));
				pkcs7Signer.setSigningResult(signingResult);
				pkcs7Signer.signParallel(resource, resourceToSign, sspWriter, signingParams);
				DebugLog.log(MessageManager.getMessage(decodedStrings[2]));
			} else {
				throw new Exception(MessageManager.getMessage(decodedStrings[1]));
			}
			if (signingParams.getKeyCertInfo().getQualified()) {
				signingResult.setResult(SigningResultWrapper.RESULT_QUALIFIED);
				if (trap) {
					signingResult.setResult(SigningResultWrapper.RESULT_NONQUALIFIED);
				}
			} else {
				signingResult.setResult(SigningResultWrapper.RESULT_NONQUALIFIED);
			}
			signingResult.setCertPath(CertificateUtils.buildCertificateChain(signingParams.getKeyCertInfo().getCertDecoded(), signingParams.getLocalStore(), new CertificateInfoWrapperFactory()));
			signingResult.setTextReport(textReport.toString());
			notifyFinished(5);
		} catch (PasswordException passEx) {
			signingResult.setResult(SigningResultWrapper.RESULT_FAILURE);
			signingResult.setFailMessage(passEx.getMessage(), passEx.getCode());
			DebugLog.log(passEx.getMessage());
		} catch (Exception ex) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			ex.printStackTrace(ps);
			if (!trap) {
				if (ex.getMessage() != null) {
					signingResult.setFailMessage(ex.getMessage(), 1999);
				}
				try {
					signingResult.setStackTrace(new String(baos.toByteArray(),decodedStrings[0]));
				} catch (UnsupportedEncodingException e1) {
					signingResult.setStackTrace(new String(baos.toByteArray()));					
				}
			}
			signingResult.setResult(SigningResultWrapper.RESULT_FAILURE);
			String msg;
			if (!trap && ex.getMessage() != null && ex.getMessage().length() > 0) {
				signingResult.setFailMessage(ex.getMessage(), 1999);
				msg = trap ? ex.getMessage() : ex.getMessage();
			} else {
				msg = ex.getMessage();
			}
			DebugLog.log(msg);
		} finally {
			signingResult.setTextReport(textReport.toString());
		}
		return signingResult;
	}	
	
	
	/**
	 * Tworzy podpis ELS dla podanego rekordu danych.
	 */
	public byte[] createSignature(PayloadRecord payloadRecord, SigningProperties signingParams)
			throws PasswordException, Exception {
		boolean trap = debugMode;
		notifyStarted(5);
		byte[] procDoc = null;
		if (trap || signingParams.getSignatureType().isELS()) {
			procDoc = elsSigner.signRecord(payloadRecord, signingParams);
		} else {
			throw new Exception(MessageManager.getMessage(decodedStrings[1])); 
		}
		notifyFinished(5);
		return procDoc;
	}

	private static final String[] decodedStrings;
    
    static {
         // each string is stored XOR-ed with a repeating five-character key
         String[] strings = new String[5];
         char[] input0;
         char[] input1;
         char[] input2;
         char[] input3;
         char[] input4;
         input0 = "\n!g3Q".toCharArray();
         for (int ix0 = 0; ix0 < input0.length; ix0++) {
             input0[ix0] ^= (char) (ix0 % 5 == 0 ? '_' : ix0 % 5 == 1 ? 'u' : ix0 % 5 == 2 ? '!' : ix0 % 5 == 3 ? 30 : 'i');
         }
         strings[0] = new String(input0).intern();
         input1 = ",\u001cFp\u0008+\u0000S{G+\u000cQ{G*\u001bRk\u0019/\u001aSj\u000c;".toCharArray();
         for (int ix1 = 0; ix1 < input1.length; ix1++) {
             input1[ix1] ^= (char) (ix1 % 5 == 0 ? '_' : ix1 % 5 == 1 ? 'u' : ix1 % 5 == 2 ? '!' : ix1 % 5 == 3 ? 30 : 'i');
         }
         strings[1] = new String(input1).intern();
         input2 = "/\u0014S\u007f\u00053\u0010M0\n-\u0010@j\u000c;".toCharArray();
         for (int ix2 = 0; ix2 < input2.length; ix2++) {
             input2[ix2] ^= (char) (ix2 % 5 == 0 ? '_' : ix2 % 5 == 1 ? 'u' : ix2 % 5 == 2 ? '!' : ix2 % 5 == 3 ? 30 : 'i');
         }
         strings[2] = new String(input2).intern();
         input3 = "/\u0014S\u007f\u00053\u0010M0\n-\u0010@j\u00001\u0012".toCharArray();
         for (int ix3 = 0; ix3 < input3.length; ix3++) {
             input3[ix3] ^= (char) (ix3 % 5 == 0 ? '_' : ix3 % 5 == 1 ? 'u' : ix3 % 5 == 2 ? '!' : ix3 % 5 == 3 ? 30 : 'i');
         }
         strings[3] = new String(input3).intern();
         input4 = "/\u0014Rm\u001e0\u0007E0\u001c1\u0014W\u007f\u00003\u0014Cr\u000c".toCharArray();
         for (int ix4 = 0; ix4 < input4.length; ix4++) {
             input4[ix4] ^= (char) (ix4 % 5 == 0 ? '_' : ix4 % 5 == 1 ? 'u' : ix4 % 5 == 2 ? '!' : ix4 % 5 == 3 ? 30 : 'i');
         }
         strings[4] = new String(input4).intern();
         decodedStrings = strings;
    }
}
