package pl.com.galmelix.crypto.common.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.xb;
import org.mozilla.jss.c.u;
import org.mozilla.jss.c.w;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

import pl.com.galmelix.cms.CmsException;
import pl.com.galmelix.cms.CmsSignedData;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.codec.TstInfo;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SignatureTypeDetector;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.SupportedSignatureType;
import pl.com.galmelix.crypto.library.wrappers.CertInfoHolder;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignedText;
import pl.com.galmelix.crypto.library.wrappers.TimestampInfo;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.timestamp.CertificateLocator;
import pl.com.galmelix.signing.CodedStatusException;
import pl.com.galmelix.timestamp.TimestampParser;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.DataWriter;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.util.ArgumentChecker;
import pl.com.galmelix.xml.SignatureFile;
import pl.com.galmelix.xml.SignatureValueEncoder;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlTransformer;
import pl.com.galmelix.xml.digest.XmlSignatureReader;
import pl.com.galmelix.xml.elements.QualifyingProperties;
import pl.com.galmelix.xml.model.RootSignature;
import pl.com.galmelix.xml.signature.Reference;
import pl.com.galmelix.xml.model.XmlSignature;
import pl.com.galmelix.xml.xades.timestamp.TimeStampEntry;
import pl.com.galmelix.xml.store.CounterSignatureData;
import pl.com.galmelix.xml.xades.SigningTime;
import pl.external.xml.security.signature.digest.DigestException;

public  class SignatureHelper {

	private static final String[] class_strings;
	
	static {
		String[] strings = new String[13];
		// every entry is decoded by XOR-ing its characters with a repeating five-value key
		String[] encoded = new String[] { "\u00081h/v(9ajv/7c`,67i\u007fe5--`,/<hax?>ddm27\u007fuif", "\u00081h`n5\u011axhe19cv,2!}/|)<}f\u007f3", "3*d", "\u00081h/v(9ajv/7c`,#4hbi(,x5,", "\u0009(h}m%2l/b/=i`\u007f2\u0141}amf<an,67i\u007fe5--_G\u0005\u000b.8", "", "\u00081h/v(9ajv/7c`,<6llv(1fn,%\"l|y", "\u00081h\u007fc6*lxb'xzfm\"7``\u0157\u0141x^ A\u000f\u0015H", "", "\u0013\u000cK\"4", "wv?!4rh#>=um96\"wv4!=pv<!8", "wv?!4rh#>=um96\"wv4!=pv?!=r", "$!yj\u007f" };
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int fc;
				switch (i % 5) {
					case 0:
						fc = 70;
						break;
					case 1:
						fc = 88;
						break;
					case 2:
						fc = 13;
						break;
					case 3:
						fc = 15;
						break;
					default:
						fc = 12;
						break;
				}
				chars[i] = (char) (chars[i] ^ fc);
			}
			strings[n] = (new String(chars)).intern();
		}
		class_strings = strings;
	}

	/**
	 * Builds the certificate chain of a certificate.
	 * 
	 * @param signingCertificate
	 *            - certificate to start from
	 * @param certificateStore
	 *            - local store with certificates (for chain building)
	 * @return chain of certificates
	 */
	public static CertificateInfoWrapper[] getCertificates(CertificateInfoWrapper signingCertificate, LocalStore certificateStore) throws InvalidBERException, NoSuchFieldException, CryptoException {
		return CertificateUtils.buildCertificateChain(signingCertificate, certificateStore, new CertificateInfoWrapperFactory());
	}

	/**
	 * Returns the signed data of a signature (null for PDF signatures).
	 * 
	 * @param signature
	 *            the signature wrapper
	 * @return transport resource
	 */
	public static TransportResource getSignatureData(SignatureWrapper signature) throws InvalidBERException, TransportException, CryptoException, XmlException, URISyntaxException, SAXException, IOException, ProviderException, DigestException, DOMException, TransformerFactoryConfigurationError, TransformerException {
		if (signature.isPKCS7()) {
			int si = Integer.valueOf(signature.getSignatureElement()).intValue();
			w[] signers = null;
			if (signature.getSignatureFile() == null) {
				signers = parseSignedData(signature.getSignatureBuffer());
			} else {
				signers = SignatureHelper.readSignerInfos(signature.getSignatureFile());
			}
			if (signature.isDataInside()) {
				return CertificateUtils.getContentLocation(signers[si]);
			} else {
				return null;
			}
		} else if (signature.isPAdES()) {
			return null;
		} else if (signature.isSMIME()) {
			if (signature.isDataInside()) {
				return new TransportResource(signature.getExportedData());
			} else {
				return null;
			}
		} else if (signature.isXAdES() || signature.isXMLDSIG()) {

			XmlSignature[] signatureElements = null;
			if (signature.getSignatureFile() != null) {
				signatureElements = SignatureHelper.readElementsFromUri(signature.getSignatureFile(), false);
			} else {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				boolean stripped = XmlTransformer.transformChecked(new ByteArrayInputStream(signature.getSignatureBuffer()), out);
				signatureElements = parseElements(out.toByteArray(), stripped);
			}
			for (int i = 0; i < signatureElements.length; i++) {
				if (signatureElements[i].getId().equals(signature.getSignatureElement())) {
					if (signature.isDataInside()) {
						if (signature.getSignatureFile() != null) {
							if (!signature.isEnveloped()) {
								if (CryptoUtils.isLocalUri(signature.getSignatureFile())) {
									if (signatureElements[i].hasExternalContent()) {
										SignatureFile sf = new SignatureFile(signatureElements[i].getExternalContentPath());
										File tempFile = CryptoUtils.createTempFile();
										new PublicProvider().b64ToBin(sf.getFile(), tempFile);
										sf.getFile().delete();
										return new TransportResource(tempFile.toURI());
									} else {
										return new TransportResource(XmlSignatureReader.getDataFile(signatureElements[i]).toURI());
									}
								}
							}
						}
						byte[] outData = null;
						if (signatureElements[i].hasExternalContent()) {
							SignatureFile sf = new SignatureFile(signatureElements[i].getExternalContentPath());
							outData = new PublicProvider().b64ToBin(sf.getFile());
						} else {
							if (signature.getSignatureFile() == null) {
								outData = XmlSignatureReader.getData(signatureElements[i], null);
							} else {
								if (signature.getSignatureFile().getFragment() == null) {
									outData = XmlSignatureReader.getData(signatureElements[i], null);
								} else {
									outData = XmlSignatureReader.getData(signatureElements[i], new String(signature.getSignatureFile().getFragment()));
								}
							}
						}
						return new TransportResource(outData);
					} else {
						return null;
					}
				}
			}
			return null;
		} else if (signature.getSignatureType().equals(SignatureType.ELS)) {
			int si = Integer.valueOf(signature.getSignatureElement()).intValue();
			w[] signers = null;
			if (signature.getSignatureFile() == null) {
				signers = parseSignedData(signature.getSignatureBuffer());
			} else {
				signers = SignatureHelper.readSignerInfos(signature.getSignatureFile());
			}
			if (signature.isDataInside()) {
				return new TransportResource(CertificateUtils.getContentBytes(signers[si]));
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns the signed data of a signature as bytes.
	 * 
	 * @param signature
	 *            - signature wrapper
	 * @return binary data
	 */
	public static byte[] getSignatureBytes(SignatureWrapper signature) throws InvalidBERException, TransportException, CryptoException, XmlException, URISyntaxException, SAXException, IOException, ProviderException, DigestException, DOMException, TransformerFactoryConfigurationError, TransformerException {
		if (signature.getSignatureType().equals(SignatureType.PKCS7) || signature.getSignatureType().equals(SignatureType.PKCS7_T) || signature.getSignatureType().equals(SignatureType.SMIME) || signature.getSignatureType().equals(SignatureType.SMIME_T) || signature.isXAdES()) {

			if (signature.getSignatureType().equals(SignatureType.PKCS7) || signature.getSignatureType().equals(SignatureType.PKCS7_T) || signature.getSignatureType().equals(SignatureType.SMIME) || signature.getSignatureType().equals(SignatureType.SMIME_T)) {
				if (signature.getSignatureType().equals(SignatureType.SMIME) || signature.getSignatureType().equals(SignatureType.SMIME_T)) {
					if (signature.isDataInside()) {
						return signature.getExportedData();
					} else {
						return null;
					}
				} else {
					int si = Integer.valueOf(signature.getSignatureElement()).intValue();
					w[] signers = null;
					if (signature.getSignatureFile() == null) {
						signers = parseSignedData(signature.getSignatureBuffer());
					} else {
						signers = SignatureHelper.readSignerInfos(signature.getSignatureFile());
					}
					if (signature.isDataInside()) {
						return CertificateUtils.getContentBytes(signers[si]);
					} else {
						return null;
					}
				}
			}
			XmlSignature[] signatureElements = null;
			if (signature.getSignatureFile() != null) {
				signatureElements = SignatureHelper.readElementsFromUri(signature.getSignatureFile(), false);
			} else {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				boolean stripped = XmlTransformer.transformChecked(new ByteArrayInputStream(signature.getSignatureBuffer()), out);
				signatureElements = parseElements(out.toByteArray(), stripped);
			}
			for (int i = 0; i < signatureElements.length; i++) {
				if (signatureElements[i].getId().equals(signature.getSignatureElement())) {
					if (signature.isDataInside()) {
						if (signatureElements[i].hasExternalContent()) {
							SignatureFile sf = new SignatureFile(signatureElements[i].getExternalContentPath());
							return new PublicProvider().b64ToBin(sf.getFile());
						} else {
							return XmlSignatureReader.getData(signatureElements[i], null);
						}
					} else {
						return null;
					}
				}
			}
			return null;
		} else if (signature.getSignatureType().equals(SignatureType.ELS)) {
			int si = Integer.valueOf(signature.getSignatureElement()).intValue();
			w[] signers = null;
			if (signature.getSignatureFile() == null) {
				signers = parseSignedData(signature.getSignatureBuffer());
			} else {
				signers = SignatureHelper.readSignerInfos(signature.getSignatureFile());
			}
			if (signature.isDataInside()) {
				return CertificateUtils.getContentBytes(signers[si]);
			} else {
				return null;
			}
		} else {
			return null;
		}

	}

	/**
	 * Writes the signed data of a signature to a file.
	 * 
	 * @param signature
	 *            the signature wrapper
	 * @param outputFile
	 *            output file
	 */
	public static void writeSignatureData(SignatureWrapper signature, File outputFile) throws InvalidBERException, TransportException, CryptoException, XmlException, URISyntaxException, SAXException, IOException, ProviderException, DigestException, DOMException, TransformerFactoryConfigurationError, TransformerException {

		if (signature.getSignatureType().equals(SignatureType.PKCS7) || signature.getSignatureType().equals(SignatureType.PKCS7_T) || signature.getSignatureType().equals(SignatureType.SMIME) || signature.getSignatureType().equals(SignatureType.SMIME_T) || signature.isXAdES()) {

			if (signature.getSignatureType().equals(SignatureType.PKCS7) || signature.getSignatureType().equals(SignatureType.PKCS7_T) || signature.getSignatureType().equals(SignatureType.SMIME) || signature.getSignatureType().equals(SignatureType.SMIME_T)) {
				if (signature.getSignatureType().equals(SignatureType.SMIME) || signature.getSignatureType().equals(SignatureType.SMIME_T)) {
					if (signature.isDataInside()) {
						DataWriter.writeData(outputFile, signature.getExportedData());
					} else {
						return;
					}
				} else {
					int si = Integer.valueOf(signature.getSignatureElement()).intValue();
					w[] signers = null;
					if (signature.getSignatureFile() == null) {
						signers = parseSignedData(signature.getSignatureBuffer());
					} else {
						signers = SignatureHelper.readSignerInfos(signature.getSignatureFile());
					}
					if (signature.isDataInside()) {
						TransportResource content = CertificateUtils.getContentLocation(signers[si]);
						File contentFile = content.getFile();
						if (contentFile != null) {
							DataWriter.writeToFile(outputFile, content.getFile());
							content.getFile().deleteOnExit();
							return;
						}
						DataWriter.writeToFile(outputFile, content.getData());
					} else {
						return;
					}
				}
				return;
			}
			XmlSignature[] signatureElements = null;
			if (signature.getSignatureFile() != null) {
				signatureElements = SignatureHelper.readElementsFromUri(signature.getSignatureFile(), false);
			} else {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				boolean stripped = XmlTransformer.transformChecked(new ByteArrayInputStream(signature.getSignatureBuffer()), out);
				signatureElements = parseElements(out.toByteArray(), stripped);
			}
			for (int i = 0; i < signatureElements.length; i++) {
				if (signatureElements[i].getId().equals(signature.getSignatureElement())) {
					if (signature.isDataInside()) {
						if (signatureElements[i].hasExternalContent()) {
							SignatureFile sf = new SignatureFile(signatureElements[i].getExternalContentPath());
							new PublicProvider().b64ToBin(sf.getFile(), outputFile);
							sf.getFile().delete();
							return;
						}
						DataWriter.writeData(outputFile, XmlSignatureReader.getData(signatureElements[i], null));
					} else {
						return;
					}
					return;
				}
			}
		} else if (signature.getSignatureType().equals(SignatureType.ELS)) {
			int si = Integer.valueOf(signature.getSignatureElement()).intValue();
			w[] signers = null;
			if (signature.getSignatureFile() == null) {
				signers = parseSignedData(signature.getSignatureBuffer());
			} else {
				signers = SignatureHelper.readSignerInfos(signature.getSignatureFile());
			}
			if (signature.isDataInside()) {
				DataWriter.writeData(outputFile, CertificateUtils.getContentBytes(signers[si]));
			}
		}

	}

	public static SignatureWrapper[] getSignature(byte[] bytes, LocalStore store, boolean doVerify) throws InvalidBERException, IOException, NoSuchFieldException, CryptoException, CodedStatusException, ProviderException, XmlException, URISyntaxException, SAXException, ParseException, DOMException, DigestException, CmsException, TransformerFactoryConfigurationError, TransformerException {
		ArgumentChecker.check(class_strings[12], bytes);
		SignatureWrapper[] signatures = null;
		SignatureType signatureType = SignatureTypeDetector.detect(bytes);
		List<SignatureWrapper> outputWrappers = new ArrayList<SignatureWrapper>();
		if (signatureType.isPKCS7()) {
			w[] signerInfos = SignatureHelper.parseSignedData(bytes);
			for (int h = 0; h < signerInfos.length; h++) {
				w signerInfo = signerInfos[h];
				String desc = "";
				String signerName = CertificateUtils.findSignerCertificate(signerInfo).d().g().c();
				Date dtSign = CertificateUtils.getSigningTime(signerInfo);
				SignatureWrapper signatureWrapper = new SignatureWrapper(bytes, signerName, dtSign, String.valueOf(h));
				boolean bDataInside = CertificateUtils.isParseable(signerInfo);
				if (bDataInside) {
					signatureWrapper.setDataInside(bDataInside);
					desc = CertificateUtils.getSignerString(signerInfo);
					signatureWrapper.setDataInsideDescription(desc);
				} else {
					desc = CertificateUtils.getSignerString(signerInfo);
					signatureWrapper.setDataFileName(desc);
				}
				String[] timeStampIds = SignatureHelper.getTimeStampIds(signerInfo);
				if (timeStampIds.length > 0) {
					byte[] timeStampData = findSignatureAttribute(signerInfo, timeStampIds[0]);
					TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
					Date timestamp = timeStampInfo.getTime();
					signatureWrapper.setTimeStampTime(timestamp);
					signatureWrapper.setTimeStampId(timeStampIds[0]);
					signatureWrapper.setSignatureType(SignatureType.PKCS7_T);
					CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), store, dtSign);
					signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
				} else {
					signatureWrapper.setSignatureType(SignatureType.PKCS7);
				}
				CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), store, dtSign);
				signatureWrapper.setSigningCertificate(signingCertificate);
				outputWrappers.add(signatureWrapper);
			}
		} else if (signatureType.equals(SignatureType.TIMESTAMP_P7)) {
			w[] signerInfos = SignatureHelper.parseSignedData(bytes);
			for (int h = 0; h < signerInfos.length; h++) {
				w signerInfo = signerInfos[h];
				String desc = "";
				org.mozilla.jss.d.a.a tsaCertificate = CertificateUtils.findSignerCertificate(signerInfo);
				String signerName = tsaCertificate.d().g().c();
				Date dtSign = CertificateUtils.getSigningTime(signerInfo);
				SignatureWrapper signatureWrapper = new SignatureWrapper(bytes, signerName, dtSign, String.valueOf(h));
				CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(tsaCertificate, store, dtSign);
				signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
				signatureWrapper.setDataInside(false);
				signatureWrapper.setSignatureType(SignatureType.TIMESTAMP_P7);
				TimestampInfo timestampInfo = SignatureHelper.getTimeStampInfo(signerInfo);
				if (timestampInfo != null) {
					signatureWrapper.setTimeStampTime(timestampInfo.getTime());
				}
				CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), store, dtSign);
				signatureWrapper.setSigningCertificate(signingCertificate);
				outputWrappers.add(signatureWrapper);
			}
		} else if (signatureType.equals(SignatureType.SMIME) || signatureType.equals(SignatureType.SMIME_T) || signatureType.isXAdES()) {
			if (signatureType.isXAdES()) {
				PublicProvider publicProvider = new PublicProvider();
				XmlSignature[] signatureElements = parseElements(bytes, doVerify);
				for (int e = 0; e < signatureElements.length; e++) {
					XmlSignature signatureElement = signatureElements[e];
					Date dtSign = null;
					String desc = "";
					byte[] sigData = XmlSignatureReader.getCertificate(signatureElement);
					String signerName = ((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), sigData)).d().g().c();
					QualifyingProperties qualifyingProperties = XmlSignatureReader.getQualifyingProperties(signatureElement);
					if (qualifyingProperties.getSignedProperties().getSignedSignatureProperties() != null) {
						SigningTime signingTime = qualifyingProperties.getSignedProperties().getSignedSignatureProperties().getSigningTime();
						if (signingTime != null) {
							dtSign = CryptoUtils.parseTimestamp(qualifyingProperties.getSignedProperties().getSignedSignatureProperties().getSigningTime().getValue());
						}
					}
					String id = signatureElement.getId();
					SignatureWrapper signatureWrapper = new SignatureWrapper(bytes, signerName, dtSign, id);
					signatureWrapper.setSignatureValueId(signatureElement.getSignatureValue().getId());
					signatureWrapper.setSignatureValue(new String(signatureElement.getSignatureValue().getValue("", class_strings[9]), class_strings[9]));
					signatureWrapper.setEnveloped(isEnvelopedSignature(signatureElement));
					signatureWrapper.setAttachments(XmlSignatureReader.getAttachments(signatureElement));
					boolean bDataInside = XmlSignatureReader.isDataInside(signatureElement);
					if (bDataInside) {
						signatureWrapper.setDataInside(bDataInside);
						desc = XmlSignatureReader.getDataDescription(signatureElement);
						signatureWrapper.setDataInsideDescription(desc);
					} else {
						signatureWrapper.setDataHash(XmlSignatureReader.getDataHash(signatureElement));
						desc = XmlSignatureReader.getDataFileName(signatureElement);
						signatureWrapper.setDataFileName(desc);
					}

					String[] timeStampIds = SignatureHelper.getSignatureTimeStampIds(signatureElement);
					if (timeStampIds.length > 0) {
						byte[] timeStampData = findSignatureTimeStamp(signatureElement, timeStampIds[0]);
						TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
						Date timestamp = timeStampInfo.getTime();
						signatureWrapper.setTimeStampTime(timestamp);
						signatureWrapper.setTimeStampId(timeStampIds[0]);
						CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), store, dtSign);
						signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
					}
					signatureWrapper.setCounterSignature(signatureElement.getCounterSignature());
					signatureWrapper.setSignatureType(signatureElement.getSignatureType());
					sigData = XmlSignatureReader.getCertificate(signatureElement);
					CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), sigData), store, dtSign);
					signatureWrapper.setSigningCertificate(signingCertificate);
					outputWrappers.add(signatureWrapper);
				}
			} else {
				// just signed mime
				CmsSignedData cmsSignedData = new CmsSignedData(bytes);
				if (cmsSignedData == null) {
					throw new CmsException(class_strings[7]);
				}
				w[] signerInfos = SignatureHelper.parseSignedData(cmsSignedData.getSignatureBuffer());
				for (int h = 0; h < signerInfos.length; h++) {
					w signerInfo = signerInfos[h];
					String desc = "";
					String signerName = CertificateUtils.findSignerCertificate(signerInfo).d().g().c();
					Date dtSign = CertificateUtils.getSigningTime(signerInfo);
					SignatureWrapper signatureWrapper = new SignatureWrapper(bytes, signerName, dtSign, String.valueOf(h));
					signatureWrapper.setDataInside(true);
					signatureWrapper.setDataFileName(cmsSignedData.getDataFileName());
					signatureWrapper.setExportedData(cmsSignedData.getExportedData());
					signatureWrapper.setSignatureBuffer(cmsSignedData.getSignatureBuffer());
					signatureWrapper.setHashedData(cmsSignedData.getHashedData());
					String[] timeStampIds = SignatureHelper.getTimeStampIds(signerInfo);
					if (timeStampIds.length > 0) {
						byte[] timeStampData = findSignatureAttribute(signerInfo, timeStampIds[0]);
						TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
						Date timestamp = timeStampInfo.getTime();
						signatureWrapper.setTimeStampTime(timestamp);
						signatureWrapper.setTimeStampId(timeStampIds[0]);
						signatureWrapper.setSignatureType(SignatureType.SMIME_T);
						CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), store, dtSign);
						signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
					} else {
						signatureWrapper.setSignatureType(SignatureType.SMIME);
					}
					CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), store, dtSign);
					signatureWrapper.setSigningCertificate(signingCertificate);
					outputWrappers.add(signatureWrapper);
				}
			}
		} else if (signatureType.equals(SignatureType.ELS)) {
			w[] signerInfos = SignatureHelper.parseSignedData(bytes);
			for (int h = 0; h < signerInfos.length; h++) {
				w signerInfo = signerInfos[h];
				String desc = "";
				String signerName = null; 
				Date dtSign = CertificateUtils.getSigningTime(signerInfo);
				SignatureWrapper signatureWrapper = new SignatureWrapper(bytes, signerName, dtSign, String.valueOf(h));
				boolean bDataInside = CertificateUtils.isParseable(signerInfo);
				if (bDataInside) {
					signatureWrapper.setDataInside(bDataInside);
					desc = CertificateUtils.getSignerString(signerInfo);
					signatureWrapper.setDataInsideDescription(desc);
				} else {
					desc = CertificateUtils.getSignerString(signerInfo);
					signatureWrapper.setDataFileName(desc);
				}
				signatureWrapper.setSignatureType(SignatureType.ELS);
				outputWrappers.add(signatureWrapper);
			}
		} else {
			throw new RuntimeException(class_strings[1]);
		}
		if (outputWrappers != null) {
			signatures = new SignatureWrapper[outputWrappers.size()];
			if (outputWrappers.size() > 0) {
				signatures = outputWrappers.toArray(signatures);
			}
		}
		return signatures;
	}

	public static SignatureWrapper[] getSignature(URI uri, LocalStore store, boolean doVerify) throws TransportException,	IOException, InvalidBERException, NoSuchFieldException, CryptoException, CodedStatusException, XmlException, URISyntaxException, SAXException, ProviderException, ParseException, DOMException, DigestException, CmsException, TransformerFactoryConfigurationError, TransformerException {
		ArgumentChecker.check(class_strings[2], uri);
		SignatureWrapper[] signatures = null;
		SignatureType signatureType = SignatureTypeDetector.detect(uri);
		List<SignatureWrapper> outputWrappers = new ArrayList<SignatureWrapper>();
		if (signatureType.equals(SignatureType.PKCS7) || signatureType.equals(SignatureType.PKCS7_T) || signatureType.equals(SignatureType.TIMESTAMP_P7)) {
			w[] signerInfos = SignatureHelper.readSignerInfos(uri);
			for (int h = 0; h < signerInfos.length; h++) {
				w signerInfo = signerInfos[h];
				String desc = "";
				String tsaName;
				if (signatureType.equals(SignatureType.TIMESTAMP_P7)) {
					org.mozilla.jss.d.a.a tsaCertificate = CertificateUtils.findSignerCertificate(signerInfo);
					tsaName = tsaCertificate.d().g().c();
					Date dtSign = CertificateUtils.getSigningTime(signerInfo);
					SignatureWrapper signatureWrapper = new SignatureWrapper(uri, tsaName, dtSign, String.valueOf(h));
					CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(tsaCertificate, store, dtSign);
					signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
					signatureWrapper.setDataInside(false);
					signatureWrapper.setSignatureType(SignatureType.TIMESTAMP_P7);
					TimestampInfo timestampInfo = SignatureHelper.getTimeStampInfo(signerInfo);
					if (timestampInfo != null) {
						signatureWrapper.setTimeStampTime(timestampInfo.getTime());
					}
					CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), store, dtSign);
					signatureWrapper.setSigningCertificate(signingCertificate);
					outputWrappers.add(signatureWrapper);
				} else {
					String signerName = CertificateUtils.findSignerCertificate(signerInfo).d().g().c();
					Date dtSign = CertificateUtils.getSigningTime(signerInfo);
					SignatureWrapper signatureWrapper = new SignatureWrapper(uri, signerName, dtSign, String.valueOf(h));
					boolean bDataInside = CertificateUtils.isParseable(signerInfo);
					if (bDataInside) {
						signatureWrapper.setDataInside(bDataInside);
						desc = CertificateUtils.getSignerString(signerInfo);
						signatureWrapper.setDataInsideDescription(desc);
					} else {
						desc = CertificateUtils.getSignerString(signerInfo);
						signatureWrapper.setDataFileName(desc);
					}
					String[] timeStampIds = SignatureHelper.getTimeStampIds(signerInfo);
					if (timeStampIds.length > 0) {
						byte[] timeStampData = findSignatureAttribute(signerInfo, timeStampIds[0]);
						TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
						Date timestamp = timeStampInfo.getTime();
						signatureWrapper.setTimeStampTime(timestamp);
						signatureWrapper.setTimeStampId(timeStampIds[0]);
						signatureWrapper.setSignatureType(SignatureType.PKCS7_T);
						CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), store, timestamp);
						signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
					} else {
						signatureWrapper.setSignatureType(SignatureType.PKCS7);
					}
					CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), store, dtSign);
					signatureWrapper.setSigningCertificate(signingCertificate);
					outputWrappers.add(signatureWrapper);
				}
			}
		} else if (signatureType.isPADES()) {
			LinkedHashMap<String, org.mozilla.jss.c.w> padesSignatures = SignatureHelper.getSignatureMap(uri);
			Iterator<String> keyIt = padesSignatures.keySet().iterator();
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				org.mozilla.jss.c.w signerInfo = padesSignatures.get(key);
				String desc = "";
				String signerName = CertificateUtils.findSignerCertificate(signerInfo).d().g().c();
				Date dtSign = CertificateUtils.getSigningTime(signerInfo);
				SignatureWrapper signatureWrapper = new SignatureWrapper(uri, signerName, dtSign, key);
				signatureWrapper.setDataInside(true);
				desc = uri.getPath();
				signatureWrapper.setDataFileName(desc);
				String[] timeStampIds = SignatureHelper.getTimeStampIds(signerInfo);
				if (timeStampIds.length > 0) {
					byte[] timeStampData = findSignatureAttribute(signerInfo, timeStampIds[0]);
					TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
					Date timestamp = timeStampInfo.getTime();
					signatureWrapper.setTimeStampTime(timestamp);
					signatureWrapper.setTimeStampId(timeStampIds[0]);
					signatureWrapper.setSignatureType(SignatureType.PAdES_T);
					CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), store, timeStampInfo.getTime());
					signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
				} else {
					signatureWrapper.setSignatureType(SignatureType.PAdES);
				}
				CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), store, dtSign);
				signatureWrapper.setSigningCertificate(signingCertificate);
				outputWrappers.add(signatureWrapper);
			}
		} else if (signatureType.equals(SignatureType.SMIME) || signatureType.equals(SignatureType.SMIME_T)) {
			// just signed mime
			byte[] data = DataReader.readData(uri);
			CmsSignedData cmsSignedData = new CmsSignedData(data);
			w[] signerInfos = SignatureHelper.parseSignedData(cmsSignedData.getSignatureBuffer());
			for (int h = 0; h < signerInfos.length; h++) {
				w signerInfo = signerInfos[h];
				String desc = "";
				String signerName = CertificateUtils.findSignerCertificate(signerInfo).d().g().c();
				Date dtSign = CertificateUtils.getSigningTime(signerInfo);
				SignatureWrapper signatureWrapper = new SignatureWrapper(uri, signerName, dtSign, String.valueOf(h));
				signatureWrapper.setDataInside(true);
				signatureWrapper.setDataFileName(cmsSignedData.getDataFileName());
				signatureWrapper.setExportedData(cmsSignedData.getExportedData());
				signatureWrapper.setSignatureBuffer(cmsSignedData.getSignatureBuffer());
				signatureWrapper.setHashedData(cmsSignedData.getHashedData());
				String[] timeStampIds = SignatureHelper.getTimeStampIds(signerInfo);
				if (timeStampIds.length > 0) {
					byte[] timeStampData = findSignatureAttribute(signerInfo, timeStampIds[0]);
					TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
					Date timestamp = timeStampInfo.getTime();
					signatureWrapper.setTimeStampTime(timestamp);
					signatureWrapper.setTimeStampId(timeStampIds[0]);
					signatureWrapper.setSignatureType(SignatureType.SMIME_T);
					CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), store, timeStampInfo.getTime());
					signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
				} else {
					signatureWrapper.setSignatureType(SignatureType.SMIME);
				}
				CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), store, dtSign);
				signatureWrapper.setSigningCertificate(signingCertificate);
				outputWrappers.add(signatureWrapper);
			}
		} else if (signatureType.isXAdES()) {
			PublicProvider publicProvider = new PublicProvider();
			XmlSignature[] signatureElements = readElementsFromUri(uri, doVerify);
			for (int e = 0; e < signatureElements.length; e++) {
				XmlSignature signatureElement = signatureElements[e];
				Date dtSign = null; 
				String desc = "";
				String signerName = null;
				byte[] sigData = XmlSignatureReader.getCertificate(signatureElement);
				signerName = ((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), sigData)).d().g().c();
				if (signatureElement.getSignatureType().isXAdES()) {
					QualifyingProperties qualifyingProperties = XmlSignatureReader.getQualifyingProperties(signatureElement);
					if (qualifyingProperties.getSignedProperties().getSignedSignatureProperties() != null) {
						SigningTime signingTime = qualifyingProperties.getSignedProperties().getSignedSignatureProperties().getSigningTime();
						if (signingTime != null) {
							dtSign = CryptoUtils.parseTimestamp(qualifyingProperties.getSignedProperties().getSignedSignatureProperties().getSigningTime().getValue());
						}
					}
				}
				String id = signatureElement.getId();
				SignatureWrapper signatureWrapper = new SignatureWrapper(uri, signerName, dtSign, id);
				signatureWrapper.setSignatureValueId(signatureElement.getSignatureValue().getId());
				signatureWrapper.setSignatureValue(new String(signatureElement.getSignatureValue().getValue("", class_strings[9]), class_strings[9]));
				signatureWrapper.setEnveloped(isEnvelopedSignature(signatureElement));
				signatureWrapper.setAttachments(XmlSignatureReader.getAttachments(signatureElement));
				boolean bDataInside = XmlSignatureReader.isDataInside(signatureElement);
				if (bDataInside) {
					signatureWrapper.setDataInside(bDataInside);
					if (signatureElement.getSignatureType().isXAdES()) {
						desc = XmlSignatureReader.getDataDescription(signatureElement);
						if (desc != null) {
							signatureWrapper.setDataInsideDescription(desc);
						}
					}
				} else {
					signatureWrapper.setDataHash(XmlSignatureReader.getDataHash(signatureElement));
					desc = XmlSignatureReader.getDataFileName(signatureElement);
					signatureWrapper.setDataFileName(desc);
				}

				if (signatureElement.getSignatureType().isXAdES()) {
					String[] timeStampIds = SignatureHelper.getSignatureTimeStampIds(signatureElement);
					if (timeStampIds.length > 0) {
						byte[] timeStampData = findSignatureTimeStamp(signatureElement, timeStampIds[0]);
						TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
						Date timestamp = timeStampInfo.getTime();
						signatureWrapper.setTimeStampTime(timestamp);
						signatureWrapper.setTimeStampId(timeStampIds[0]);
						CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), store, timeStampInfo.getTime());
						signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
					}
					signatureWrapper.setCounterSignature(signatureElement.getCounterSignature());
				}
				signatureWrapper.setSignatureType(signatureElement.getSignatureType());
				sigData = XmlSignatureReader.getCertificate(signatureElement);
				CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), sigData), store, dtSign);
				signatureWrapper.setSigningCertificate(signingCertificate);
				outputWrappers.add(signatureWrapper);
			}
		} else if (signatureType.equals(SignatureType.ELS)) {
			w[] signerInfos = SignatureHelper.readSignerInfos(uri);
			for (int h = 0; h < signerInfos.length; h++) {
				w signerInfo = signerInfos[h];
				String desc = "";
				String signerName = CertificateUtils.findSignerCertificate(signerInfo).d().g().c();
				Date dtSign = CertificateUtils.getSigningTime(signerInfo);
				SignatureWrapper signatureWrapper = new SignatureWrapper(uri, signerName, dtSign, String.valueOf(h));
				boolean bDataInside = CertificateUtils.isParseable(signerInfo);
				if (bDataInside) {
					signatureWrapper.setDataInside(bDataInside);
					desc = CertificateUtils.getSignerString(signerInfo);
					signatureWrapper.setDataInsideDescription(desc);
				} else {
					desc = CertificateUtils.getSignerString(signerInfo);
					signatureWrapper.setDataFileName(desc);
				}
				signatureWrapper.setSignatureType(SignatureType.ELS);
				outputWrappers.add(signatureWrapper);
			}
		} else {
			throw new RuntimeException(class_strings[1]);
		}
		if (outputWrappers != null) {
			signatures = new SignatureWrapper[outputWrappers.size()];
			if (outputWrappers.size() > 0) {
				signatures = outputWrappers.toArray(signatures);
			}
		}
		return signatures;
	}

	private static SignatureWrapper createWrapper(SignatureWrapper parentWrapper, XmlSignature signature, boolean doVerify, PublicProvider publicProvider, LocalStore store, URI uri) throws ProviderException, InvalidBERException, NoSuchFieldException, ParseException, CodedStatusException, URISyntaxException, CryptoException {
		Date dtSign = null;
		String desc = "";
		byte[] sigData = XmlSignatureReader.getCertificate(signature);
		String signerName = ((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), sigData)).d().g().c();
		if (signature.getSignatureType().isXMLDSIG() == false) {
			QualifyingProperties qualifyingProperties = XmlSignatureReader.getQualifyingProperties(signature);
			SigningTime signingTime = qualifyingProperties.getSignedProperties().getSignedSignatureProperties().getSigningTime();
			if (signingTime != null) {
				dtSign = CryptoUtils.parseTimestamp(qualifyingProperties.getSignedProperties().getSignedSignatureProperties().getSigningTime().getValue());
			}
		}
		String id = signature.getId();
		SignatureWrapper signatureWrapper = new SignatureWrapper(uri, signerName, dtSign, id);
		signatureWrapper.setParent(parentWrapper);
		signatureWrapper.setSignatureValueId(signature.getSignatureValue().getId());
		signatureWrapper.setCommitmentType(signature.getCommitmentType());
		boolean bDataInside = XmlSignatureReader.isDataInside(signature);
		signatureWrapper.setEnveloped(isEnvelopedSignature(signature));
		signatureWrapper.setAttachments(XmlSignatureReader.getAttachments(signature));
		if (bDataInside) {
			signatureWrapper.setDataInside(bDataInside);
			if (signature.getSignatureType().isXMLDSIG() == false) {
				desc = XmlSignatureReader.getDataDescription(signature);
				signatureWrapper.setDataInsideDescription(desc);
			} else {
				desc = class_strings[5];
				signatureWrapper.setDataInsideDescription(desc);
			}
		} else {
			desc = XmlSignatureReader.getDataFileName(signature);
			signatureWrapper.setDataFileName(desc);
		}
		if (signature.getSignatureType().isXMLDSIG() == false) {
			String[] timeStampIds = SignatureHelper.getSignatureTimeStampIds(signature);
			if (timeStampIds.length > 0) {
				byte[] timeStampData = findSignatureTimeStamp(signature, timeStampIds[0]);
				TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
				Date timestamp = timeStampInfo.getTime();
				signatureWrapper.setTimeStampTime(timestamp);
				signatureWrapper.setTimeStampId(timeStampIds[0]);
				CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), store, timeStampInfo.getTime());
				signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
			}
			timeStampIds = SignatureHelper.getArchiveTimeStampIds(signature);
			for (int t = 0; t < timeStampIds.length; t++) {
				byte[] timeStampData = findArchiveTimeStamp(signature, timeStampIds[t]);
				TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
				Date timestamp = timeStampInfo.getTime();
				CertInfoHolder archiveInfo = new CertInfoHolder();
				archiveInfo.setName(timeStampIds[t]);
				archiveInfo.setTime(timestamp);
				CertificateInfoWrapper certificateInfoWrapper = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), store, timeStampInfo.getTime());
				archiveInfo.setCertInfo(certificateInfoWrapper);
				signatureWrapper.addArchiveTimeStampWrapper(archiveInfo);
			}
			signatureWrapper.setCounterSignature(signature.getCounterSignature());
		}
		signatureWrapper.setSignatureType(signature.getSignatureType());
		sigData = XmlSignatureReader.getCertificate(signature);
		CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), sigData), store, dtSign);
		signatureWrapper.setSigningCertificate(signingCertificate);
		if (signature.getSignatureType().isXMLDSIG() == true) {
			return signatureWrapper;
		}
		// counter signatures become child wrappers
		QualifyingProperties qualifyingProperties = XmlSignatureReader.getQualifyingProperties(signature);
		if (qualifyingProperties.getUnsignedProperties() == null) {
			return signatureWrapper;
		}
		if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties() == null) {
			return signatureWrapper;
		}
		if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties() == null) {
			return signatureWrapper;
		}
		CounterSignatureData[] counterSignatures = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getCounterSignatures();
		for (int n = 0; n < counterSignatures.length; n++) {
			XmlSignature counterSignature = counterSignatures[n].getSignature();
			SignatureWrapper childWrapper = createWrapper(signatureWrapper, counterSignature, doVerify, publicProvider, store, uri);
			signatureWrapper.addChild(childWrapper);
		}
		return signatureWrapper;
	}

	private static SignatureWrapper createChildWrapper(byte[] rootBytes, SignatureWrapper parentWrapper, XmlSignature signature, boolean doVerify, PublicProvider publicProvider, LocalStore store, URI uri) throws ProviderException, InvalidBERException, NoSuchFieldException, ParseException, CodedStatusException, URISyntaxException, CryptoException {
		Date dtSign = null;
		String desc = "";
		byte[] sigData = XmlSignatureReader.getCertificate(signature);
		String signerName = ((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), sigData)).d().g().c();
		QualifyingProperties qualifyingProperties = XmlSignatureReader.getQualifyingProperties(signature);
		SigningTime signingTime = qualifyingProperties.getSignedProperties().getSignedSignatureProperties().getSigningTime();
		if (signingTime != null) {
			dtSign = CryptoUtils.parseTimestamp(qualifyingProperties.getSignedProperties().getSignedSignatureProperties().getSigningTime().getValue());
		}
		String id = signature.getId();
		SignatureWrapper signatureWrapper = new SignatureWrapper(uri, signerName, dtSign, id);
		signatureWrapper.setCommitmentType(signature.getCommitmentType());
		signatureWrapper.setSignatureBuffer(rootBytes);
		signatureWrapper.setParent(parentWrapper);
		signatureWrapper.setSignatureValueId(signature.getSignatureValue().getId());
		boolean bDataInside = XmlSignatureReader.isDataInside(signature);
		signatureWrapper.setEnveloped(isEnvelopedSignature(signature));
		signatureWrapper.setAttachments(XmlSignatureReader.getAttachments(signature));
		if (bDataInside) {
			signatureWrapper.setDataInside(bDataInside);
			desc = XmlSignatureReader.getDataDescription(signature);
			signatureWrapper.setDataInsideDescription(desc);
		} else {
			desc = XmlSignatureReader.getDataFileName(signature);
			signatureWrapper.setDataFileName(desc);
		}
		String[] timeStampIds = SignatureHelper.getSignatureTimeStampIds(signature);
		if (timeStampIds.length > 0) {
			byte[] timeStampData = findSignatureTimeStamp(signature, timeStampIds[0]);
			TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
			Date timestamp = timeStampInfo.getTime();
			signatureWrapper.setTimeStampTime(timestamp);
			signatureWrapper.setTimeStampId(timeStampIds[0]);
			CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), store, timeStampInfo.getTime());
			signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
		}
		signatureWrapper.setCounterSignature(signature.getCounterSignature());
		signatureWrapper.setSignatureType(signature.getSignatureType());
		sigData = XmlSignatureReader.getCertificate(signature);
		CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), sigData), store, dtSign);
		signatureWrapper.setSigningCertificate(signingCertificate);
		qualifyingProperties = XmlSignatureReader.getQualifyingProperties(signature);
		if (qualifyingProperties.getUnsignedProperties() == null) {
			return signatureWrapper;
		}
		if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties() == null) {
			return signatureWrapper;
		}
		if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties() == null) {
			return signatureWrapper;
		}
		CounterSignatureData[] counterSignatures = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getCounterSignatures();
		for (int n = 0; n < counterSignatures.length; n++) {
			XmlSignature counterSignature = counterSignatures[n].getSignature();
			SignatureWrapper childWrapper = createChildWrapper(rootBytes, signatureWrapper, counterSignature, doVerify, publicProvider, store, uri);
			signatureWrapper.addChild(childWrapper);
		}
		return signatureWrapper;
	}

	public static SignatureWrapper[] getSignatureTree(URI uri, LocalStore store) throws Exception {
		ArgumentChecker.check(class_strings[2], uri);
		SignatureWrapper[] signatures = null;
		SignatureType signatureType = SignatureTypeDetector.detect(uri);
		List<SignatureWrapper> outputWrappers = new ArrayList<SignatureWrapper>();
		if (signatureType.equals(SignatureType.PKCS7) || signatureType.equals(SignatureType.PKCS7_T) || signatureType.equals(SignatureType.TIMESTAMP_P7)) {
			if (!signatureType.equals(SignatureType.TIMESTAMP_P7)) {
				org.mozilla.jss.util.e.a(CryptoUtils.isLocalUri(uri));
			}
			w[] signerInfos = SignatureHelper.readSignerInfos(uri);
			for (int h = 0; h < signerInfos.length; h++) {
				w signerInfo = signerInfos[h];
				String desc = "";
				String tsaName;
				if (signatureType.equals(SignatureType.TIMESTAMP_P7)) {
					org.mozilla.jss.d.a.a tsaCertificate = CertificateUtils.findSignerCertificate(signerInfo);
					tsaName = tsaCertificate.d().g().c();
					Date dtSign = CertificateUtils.getSigningTime(signerInfo);
					SignatureWrapper signatureWrapper = new SignatureWrapper(uri, tsaName, dtSign, String.valueOf(h));
					signatureWrapper.setDataInside(false);
					signatureWrapper.setSignatureType(SignatureType.TIMESTAMP_P7);
					TimestampInfo timestampInfo = SignatureHelper.getTimeStampInfo(signerInfo);
					if (timestampInfo != null) {
						signatureWrapper.setTimeStampTime(timestampInfo.getTime());
					}
					CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(tsaCertificate, store, timestampInfo != null ? timestampInfo.getTime() : null);
					signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
					CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), store, dtSign);
					signatureWrapper.setSigningCertificate(signingCertificate);
					outputWrappers.add(signatureWrapper);
				} else {
					String signerName = CertificateUtils.findSignerCertificate(signerInfo).d().g().c();
					Date dtSign = CertificateUtils.getSigningTime(signerInfo);
					SignatureWrapper signatureWrapper = new SignatureWrapper(uri, signerName, dtSign, String.valueOf(h));
					boolean bDataInside = CertificateUtils.isParseable(signerInfo);
					if (bDataInside) {
						signatureWrapper.setDataInside(bDataInside);
						desc = CertificateUtils.getSignerString(signerInfo);
						signatureWrapper.setDataInsideDescription(desc);
					} else {
						desc = CertificateUtils.getSignerString(signerInfo);
						signatureWrapper.setDataFileName(desc);
					}
					String[] timeStampIds = SignatureHelper.getTimeStampIds(signerInfo);
					if (timeStampIds.length > 0) {
						byte[] timeStampData = findSignatureAttribute(signerInfo, timeStampIds[0]);
						TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
						Date timestamp = timeStampInfo.getTime();
						signatureWrapper.setTimeStampTime(timestamp);
						signatureWrapper.setTimeStampId(timeStampIds[0]);
						signatureWrapper.setSignatureType(SignatureType.PKCS7_T);
						CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), store, timestamp);
						signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
					} else {
						signatureWrapper.setSignatureType(SignatureType.PKCS7);
					}
					CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), store, dtSign);
					signatureWrapper.setSigningCertificate(signingCertificate);
					outputWrappers.add(signatureWrapper);
				}
			}
		} else if (signatureType.isPADES()) {
			LinkedHashMap<String, org.mozilla.jss.c.w> padesSignatures = SignatureHelper.getSignatureMap(uri);
			Iterator<String> keyIt = padesSignatures.keySet().iterator();
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				org.mozilla.jss.c.w signerInfo = padesSignatures.get(key);
				String desc = "";
				String signerName = CertificateUtils.findSignerCertificate(signerInfo).d().g().c();
				Date dtSign = CertificateUtils.getSigningTime(signerInfo);
				SignatureWrapper signatureWrapper = new SignatureWrapper(uri, signerName, dtSign, key);
				signatureWrapper.setDataInside(true);
				desc = uri.getPath();
				signatureWrapper.setDataFileName(desc);
				String[] timeStampIds = SignatureHelper.getTimeStampIds(signerInfo);
				if (timeStampIds.length > 0) {
					byte[] timeStampData = findSignatureAttribute(signerInfo, timeStampIds[0]);
					TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
					Date timestamp = timeStampInfo.getTime();
					signatureWrapper.setTimeStampTime(timestamp);
					signatureWrapper.setTimeStampId(timeStampIds[0]);
					signatureWrapper.setSignatureType(SignatureType.PAdES_T);
					CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), store, timestamp);
					signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
				} else {
					signatureWrapper.setSignatureType(SignatureType.PAdES);
				}
				CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), store, dtSign);
				signatureWrapper.setSigningCertificate(signingCertificate);
				outputWrappers.add(signatureWrapper);
			}
		} else if (signatureType.equals(SignatureType.SMIME) || signatureType.equals(SignatureType.SMIME_T)) {
			// just signed mime
			byte[] data = DataReader.readData(uri);
			CmsSignedData cmsSignedData = new CmsSignedData(data);
			if (cmsSignedData == null) {
				throw new CmsException(class_strings[7]);
			}
			w[] signerInfos = SignatureHelper.parseSignedData(cmsSignedData.getSignatureBuffer());
			if (signerInfos.length == 0) {
				throw new Exception(MessageManager.getMessage(class_strings[8]));
			}
			for (int h = 0; h < signerInfos.length; h++) {
				w signerInfo = signerInfos[h];
				String desc = "";
				String signerName = CertificateUtils.findSignerCertificate(signerInfo).d().g().c();
				Date dtSign = CertificateUtils.getSigningTime(signerInfo);
				SignatureWrapper signatureWrapper = new SignatureWrapper(uri, signerName, dtSign, String.valueOf(h));
				signatureWrapper.setDataInside(true);
				signatureWrapper.setDataFileName(cmsSignedData.getDataFileName());
				signatureWrapper.setExportedData(cmsSignedData.getExportedData());
				signatureWrapper.setSignatureBuffer(cmsSignedData.getSignatureBuffer());
				signatureWrapper.setHashedData(cmsSignedData.getHashedData());
				String[] timeStampIds = SignatureHelper.getTimeStampIds(signerInfo);
				if (timeStampIds.length > 0) {
					byte[] timeStampData = findSignatureAttribute(signerInfo, timeStampIds[0]);
					TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
					Date timestamp = timeStampInfo.getTime();
					signatureWrapper.setTimeStampTime(timestamp);
					signatureWrapper.setTimeStampId(timeStampIds[0]);
					signatureWrapper.setSignatureType(SignatureType.SMIME_T);
					CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), store, timestamp);
					signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
				} else {
					signatureWrapper.setSignatureType(SignatureType.SMIME);
				}
				CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), store, dtSign);
				signatureWrapper.setSigningCertificate(signingCertificate);
				outputWrappers.add(signatureWrapper);
			}
		} else if (signatureType.isXAdES()) {
			PublicProvider publicProvider = new PublicProvider();
			XmlSignature[] signatureElements = readElements(uri, true);
			for (int e = 0; e < signatureElements.length; e++) {
				XmlSignature signatureElement = signatureElements[e];
				SignatureWrapper signatureWrapper = createWrapper(null, signatureElement, true, publicProvider, store, uri);
				outputWrappers.add(signatureWrapper);
			}
		} else {
			throw new RuntimeException(class_strings[1]);
		}
		if (outputWrappers != null) {
			signatures = new SignatureWrapper[outputWrappers.size()];
			if (outputWrappers.size() > 0) {
				signatures = outputWrappers.toArray(signatures);
			}
		}
		return signatures;
	}

	public static SignatureWrapper findSignatureInBytes(byte[] bytes, String signatureId, LocalStore store) throws InvalidBERException, IOException, NoSuchFieldException, CryptoException, CodedStatusException, ProviderException, XmlException, URISyntaxException, SAXException, ParseException, DOMException, DigestException, CmsException, TransformerFactoryConfigurationError, TransformerException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean stripped = XmlTransformer.transformChecked(new ByteArrayInputStream(bytes), out);
		SignatureWrapper[] signatures = getSignature(bytes, store, stripped);
		for (int s = 0; s < signatures.length; s++) {
			if (signatureId.equalsIgnoreCase(signatures[s].getSignatureElement())) {
				return signatures[s];
			} else {
				continue;
			}
		}
		return null;
	}

	public static SignatureWrapper findSignatureByElement(byte[] bytes, String signatureId, LocalStore store) throws InvalidBERException, IOException, NoSuchFieldException, CryptoException, CodedStatusException, ProviderException, XmlException, URISyntaxException, SAXException, ParseException, DOMException, DigestException, CmsException, TransformerFactoryConfigurationError, TransformerException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SignatureWrapper[] signatures = getSignature(bytes, store, false);
		for (int s = 0; s < signatures.length; s++) {
			if (signatureId.equalsIgnoreCase(signatures[s].getSignatureElement())) {
				return signatures[s];
			} else {
				continue;
			}
		}
		return null;
	}
	
	public static SignatureWrapper[] getSignature(byte[] data) throws InvalidBERException, IOException, NoSuchFieldException, CryptoException, CodedStatusException, ProviderException, XmlException, URISyntaxException, SAXException, ParseException, DOMException, DigestException, CmsException, TransformerFactoryConfigurationError, TransformerException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean stripped = XmlTransformer.transformChecked(new ByteArrayInputStream(data), out);
		SignatureWrapper[] signatures = getSignature(out.toByteArray(), null, stripped);
		return signatures;
	}
	
	public static SignatureWrapper[] parseSignatures(byte[] data) throws InvalidBERException, IOException, NoSuchFieldException, CryptoException, CodedStatusException, ProviderException, XmlException, URISyntaxException, SAXException, ParseException, DOMException, DigestException, CmsException, TransformerFactoryConfigurationError, TransformerException {
		SignatureWrapper[] signatures = getSignature(data, null, false);
		return signatures;
	}
	
	public static SignatureWrapper findSignatureByUri(URI sourceUri, String signatureId, boolean doVerify, LocalStore store) throws TransportException, IOException, InvalidBERException, NoSuchFieldException, CryptoException, CodedStatusException, XmlException, URISyntaxException, SAXException, ProviderException, ParseException, DOMException, DigestException, CmsException, TransformerFactoryConfigurationError, TransformerException {
		SignatureWrapper[] signatures = getSignature(sourceUri, store, doVerify);
		for (int s = 0; s < signatures.length; s++) {
			if (signatureId.equalsIgnoreCase(signatures[s].getSignatureElement())) {
				return signatures[s];
			} else {
				continue;
			}
		}
		// PAdES signatures may also be addressed by their index
		for (int s = 0; s < signatures.length; s++) {
			if (signatures[s].getSignatureType().isPADES()) {
				try {
					int psi = Integer.parseInt(signatureId);
					int pds = psi;
					if (pds < signatures.length && pds >= 0) {
						return signatures[pds];
					}
				} catch (Exception e) {
					continue;
				}
			}
		}
		return null;
	}

	public static SignatureWrapper[] getSignature(URI sourceUri, boolean doVerify) throws TransportException, IOException, InvalidBERException, NoSuchFieldException, CryptoException, CodedStatusException, XmlException, URISyntaxException, SAXException, ProviderException, ParseException, DOMException, DigestException, CmsException, TransformerFactoryConfigurationError, TransformerException {
		return getSignature(sourceUri, null, doVerify);
	}

	public static SignatureWrapper[] getSignatureTree(URI sourceUri) throws Exception {
		return getSignatureTree(sourceUri, null);
	}

	/***
	 * Parse timestamp
	 * 
	 * @param signature
	 * @return timestamp
	 */
	public static TimestampInfo parseTimeStamp(byte[] signature) throws CodedStatusException {
		return TimestampParser.parse(signature);
	}

	public static byte[] findSignatureAttribute(org.mozilla.jss.c.w signerInfo, String signatureAttribute) throws CryptoException, InvalidBERException {
		try {
			org.mozilla.jss.asn1.pb objectIdentifier = new org.mozilla.jss.asn1.pb(class_strings[11]);
			xb attributes = signerInfo.j();
			for (int a = 0; a < attributes.a_3(); a++) {
				int si = Integer.parseInt(signatureAttribute);
				if (a == si) {
					org.mozilla.jss.c.a attribute = (org.mozilla.jss.c.a) attributes.a(a);
					org.mozilla.jss.asn1.j oidType = attribute.a_3();
					if (((org.mozilla.jss.asn1.pb) oidType).equals(objectIdentifier)) {
						org.mozilla.jss.asn1.j value = attribute.b().a(0);
						try {
							rb octetString = (rb) org.mozilla.jss.asn1.i.a(rb.d(), 
									org.mozilla.jss.asn1.i.a(value));
							return octetString.a_3();
						} catch (Exception ex) {
							// not an octet string: return the raw encoding
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							value.a(out);
							return out.toByteArray();
						}
					}
				}
			}
		} catch (Exception e) {
			throw new CryptoException(class_strings[6], 1033);
		}
		return null;
	}

	public static byte[] findSignatureTimeStamp(XmlSignature signature, String timeStampId) throws NoSuchFieldException, ProviderException {
		QualifyingProperties qualifyingProperties = XmlSignatureReader.getQualifyingProperties(signature);
		PublicProvider publicProvider = new PublicProvider();
		if (qualifyingProperties.getUnsignedProperties() != null) {
			if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties() != null) {
				if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getSignatureTimeStamps() != null) {
					for (int c = 0; c < qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getSignatureTimeStamps().size(); c++) {
						TimeStampEntry timeStamp = (TimeStampEntry) qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getSignatureTimeStamps().get(c);
						if (timeStampId == null) {
							return publicProvider.b64ToBin(timeStamp.getEncapsulatedTimeStamp().getValue());
						} else if (timeStampId.equals(timeStamp.getEncapsulatedTimeStamp().getId())) {
							return publicProvider.b64ToBin(timeStamp.getEncapsulatedTimeStamp().getValue());
						} else {
							String hash = publicProvider.binToB64(publicProvider.hashMessage(timeStamp.getEncapsulatedTimeStamp().getValue().getBytes(), SupportedDigestAlgorithm.SHA1));
							if (timeStampId.equals(hash)) {
								return publicProvider.b64ToBin(timeStamp.getEncapsulatedTimeStamp().getValue());
							}
						}
					}
				}
			}
		}
		throw new NoSuchFieldException(class_strings[6]);
	}

	
	public static byte[] findArchiveTimeStamp(XmlSignature signature, String timeStampId) throws NoSuchFieldException, ProviderException {
		QualifyingProperties qualifyingProperties = XmlSignatureReader.getQualifyingProperties(signature);
		PublicProvider publicProvider = new PublicProvider();
		if (qualifyingProperties.getUnsignedProperties() != null) {
			if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties() != null) {
				if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getArchiveTimeStamps() != null) {
					for (int c = 0; c < qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getArchiveTimeStamps().size(); c++) {
						TimeStampEntry timeStamp = (TimeStampEntry) qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getArchiveTimeStamps().get(c);
						if (timeStampId == null) {
							return publicProvider.b64ToBin(timeStamp.getEncapsulatedTimeStamp().getValue());
						} else if (timeStampId.equals(timeStamp.getEncapsulatedTimeStamp().getId())) {
							return publicProvider.b64ToBin(timeStamp.getEncapsulatedTimeStamp().getValue());
						} else {
							String hash = publicProvider.binToB64(publicProvider.hashMessage(timeStamp.getEncapsulatedTimeStamp().getValue().getBytes(), SupportedDigestAlgorithm.SHA1));
							if (timeStampId.equals(hash)) {
								return publicProvider.b64ToBin(timeStamp.getEncapsulatedTimeStamp().getValue());
							}
						}
					}
				}
			}
		}
		throw new NoSuchFieldException(class_strings[6]);
	}

	
	public static XmlSignature[] decodeElements(byte[] data, boolean doVerify) throws Exception {
		XMLDecoder decoder = new XMLDecoder();
		RootSignature root = decoder.decode(decoder.parse(data));
		XmlSignature[] signatureElements = new XmlSignature[root.getSignatures().size()];
		signatureElements = root.getSignatures().toArray(signatureElements);
		return signatureElements;
	}

	public static XmlSignature[] parseElements(byte[] data, boolean doVerify) throws XmlException, URISyntaxException, SAXException, IOException, DOMException, DigestException, TransformerFactoryConfigurationError, TransformerException {
		XMLDecoder decoder = new XMLDecoder();
		RootSignature root = decoder.decode(decoder.parse(data), doVerify);
		XmlSignature[] signatureElements = new XmlSignature[root.getSignatures().size()];
		signatureElements = root.getSignatures().toArray(signatureElements);
		return signatureElements;
	}

	public static XmlSignature[] decodeElementsFromStream(InputStream is, boolean doVerify) throws XmlException, URISyntaxException, SAXException, IOException, DOMException, DigestException, TransformerFactoryConfigurationError, TransformerException {
		XMLDecoder decoder = new XMLDecoder();
		RootSignature root = decoder.decode(decoder.parse(is), doVerify);
		XmlSignature[] signatureElements = new XmlSignature[root.getSignatures().size()];
		signatureElements = root.getSignatures().toArray(signatureElements);
		return signatureElements;
	}

	
	public static XmlSignature[] readElements(URI uri, boolean verify) throws Exception {
		TransportResource resource = new TransportResource(uri);
		boolean isStripped = false;
		ByteArrayOutputStream bais = new ByteArrayOutputStream();
		try (InputStream fis = resource.openStream()) {
			if (verify) {
				isStripped = XmlTransformer.transformUnchecked(fis, bais);
			} else {
				isStripped = XmlTransformer.transformChecked(fis, bais);
			}
		}
		return decodeElements(bais.toByteArray(), isStripped);
	}

	public static XmlSignature[] readElementsFromUri(URI uri, boolean verify) throws TransportException, XmlException, URISyntaxException, SAXException, IOException, DOMException, DigestException, TransformerFactoryConfigurationError, TransformerException {
		TransportResource resource = new TransportResource(uri);
		boolean isStripped = false;
		ByteArrayOutputStream bais = new ByteArrayOutputStream();
		try (InputStream fis = resource.openStream()) {
			if (verify) {
				isStripped = XmlTransformer.transformUnchecked(fis, bais);
			} else {
				isStripped = XmlTransformer.transformChecked(fis, bais);
			}
		}
		return parseElements(bais.toByteArray(), isStripped);
	}

	/**
	 * 
	 * @param signedData
	 *            - signed input
	 * @return array of signer infos
	 */
	public static org.mozilla.jss.c.w[] parseSignedData(byte[] signedData) throws InvalidBERException {
		org.mozilla.jss.c.c contentInfo = (org.mozilla.jss.c.c) org.mozilla.jss.asn1.i.a(org.mozilla.jss.c.c.f(), signedData);
		org.mozilla.jss.c.w[] signerInfos = getSignerInfos((u) contentInfo.c());
		return signerInfos;
	}

	/**
	 * Get signer infos
	 * 
	 * @param content
	 * @return signer infos
	 */
	private static org.mozilla.jss.c.w[] getSignerInfos(u content) {
		org.mozilla.jss.c.w[] signerInfos = new org.mozilla.jss.c.w[content.h().a_3()];
		for (int s = 0; s < signerInfos.length; s++) {
			signerInfos[s] = (org.mozilla.jss.c.w) content.h().a(s);
		}
		return signerInfos;
	}

	public static org.mozilla.jss.c.w[] readSignerInfos(URI uri) throws InvalidBERException, TransportException, URISyntaxException {
		if (!CryptoUtils.isLocalUri(uri)) {
			byte[] signedData = DataReader.readData(uri);
			org.mozilla.jss.util.e.a(false);
			return parseSignedData(signedData);
		}
		URI fileUri;
		try {
			fileUri = new URI(uri.getScheme(), uri.getHost(), uri.getPath(), null);
		} catch (Exception e) {
			throw new TransportException(e.getMessage(), 1999);
		}
		org.mozilla.jss.util.e.a(true);
		try (FileInputStream is = new FileInputStream(new File(fileUri.getPath()))) {
			org.mozilla.jss.c.w[] signerInfos = readSignerInfosFromFile(is);
			return signerInfos;
		} catch (IOException e) {
			throw new TransportException(e.getMessage(), 1999);
		}
	}

	public static org.mozilla.jss.c.w[] readSignerInfosFromFile(FileInputStream fis) throws InvalidBERException {
		BufferedInputStream bis = new BufferedInputStream(fis);
		org.mozilla.jss.c.c contentInfo = (org.mozilla.jss.c.c) org.mozilla.jss.asn1.i.a(org.mozilla.jss.c.c.f(), bis);
		org.mozilla.jss.c.w[] signerInfos = getSignerInfos((u) contentInfo.c());
		try {
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signerInfos;
	}

	/**
	 * Get PAdES signatures map (V-Record for signature name)
	 * 
	 * @param pdfUri
	 *            Uri of the PDF file
	 * @return <signatureName, wrapper>
	 */
	public static LinkedHashMap<String, org.mozilla.jss.c.w> getSignatureMap(URI pdfUri) throws TransportException, IOException, InvalidBERException {
		LinkedHashMap<String, org.mozilla.jss.c.w> outputSignatures = new LinkedHashMap<String, org.mozilla.jss.c.w>();
		PadesContext padesContext = new PadesContext(pdfUri);
		try {
			ArrayList<String> sigNames = padesContext.getSignatureNames();
			for (int i = sigNames.size() - 1; i >= 0; i--) {
				String sigName = sigNames.get(i);
				byte[] csBytes = padesContext.getSignatureContents(sigName);
				org.mozilla.jss.c.w[] signerInfos = parseSignedData(csBytes);
				if (signerInfos.length == 1) {
					outputSignatures.put(sigName.toLowerCase(), signerInfos[0]);
				}
			}
		} finally {
			padesContext.close();
		}
		return outputSignatures;
	}

	/**
	 * Get PAdES signatures map (V-Record for signature name)
	 * 
	 * @param pdfBytes
	 *            Bytes of the PDF file
	 * @return <signatureName, wrapper>
	 */
	public static LinkedHashMap<String, org.mozilla.jss.c.w> getSignatureMapFromBytes(byte[] pdfBytes) throws IOException, InvalidBERException {
		LinkedHashMap<String, org.mozilla.jss.c.w> outputSignatures = new LinkedHashMap<String, org.mozilla.jss.c.w>();
		PadesContext padesContext = new PadesContext(pdfBytes);
		try {
			ArrayList<String> sigNames = padesContext.getSignatureNames();
			for (int i = sigNames.size() - 1; i >= 0; i--) {
				String sigName = sigNames.get(i);
				byte[] csBytes = padesContext.getSignatureContents(sigName);
				org.mozilla.jss.c.w[] signerInfos = parseSignedData(csBytes);
				if (signerInfos.length == 1) {
					outputSignatures.put(sigName.toLowerCase(), signerInfos[0]);
				}
			}
		} finally {
			padesContext.close();
		}
		return outputSignatures;
	}

	/**
	 * Get included content info from signed data
	 * 
	 * @param signerInfo
	 *            signer info
	 * @return content bytes (not parsed)
	 */
	public static byte[] getContentBytes(
			org.mozilla.jss.c.w signerInfo) throws Exception {
		try {
			org.mozilla.jss.c.c contentInfo = signerInfo.m().c();
			return ((rb) contentInfo.c()).a_3();
		} catch (Exception e) {
			return null;
		}
	}

	public static String[] getSignatureTimeStampIds(XmlSignature signature) throws NoSuchFieldException, ProviderException {
		ArrayList<String> outList = new ArrayList<String>();
		PublicProvider publicProvider = null;
		QualifyingProperties qualifyingProperties = XmlSignatureReader.getQualifyingProperties(signature);
		if (qualifyingProperties.getUnsignedProperties() == null) {
			return outList.toArray(new String[outList.size()]);
		}
		if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties() == null) {
			return outList.toArray(new String[outList.size()]);
		}
		if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getSignatureTimeStamps() != null) {
			for (int c = 0; c < qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getSignatureTimeStamps().size(); c++) {
				String id = null;
				TimeStampEntry timeStamp = (TimeStampEntry) qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getSignatureTimeStamps().get(c);
				id = timeStamp.getEncapsulatedTimeStamp().getId();
				if (id == null) {
					if (publicProvider == null) {
						publicProvider = new PublicProvider();
					}
					id = publicProvider.binToB64(publicProvider.hashMessage(timeStamp.getEncapsulatedTimeStamp().getValue().getBytes(), SupportedDigestAlgorithm.SHA1));
				}
				outList.add(id);
			}
		}
		return outList.toArray(new String[outList.size()]);
	}

	public static String[] getArchiveTimeStampIds(XmlSignature signature) throws NoSuchFieldException, ProviderException {
		ArrayList<String> outList = new ArrayList<String>();
		PublicProvider publicProvider = null;
		QualifyingProperties qualifyingProperties = XmlSignatureReader.getQualifyingProperties(signature);
		if (qualifyingProperties.getUnsignedProperties() == null) {
			return outList.toArray(new String[outList.size()]);
		}
		if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties() == null) {
			return outList.toArray(new String[outList.size()]);
		}
		if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getArchiveTimeStamps() != null) {
			for (int c = 0; c < qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getArchiveTimeStamps().size(); c++) {
				String id = null;
				TimeStampEntry timeStamp = (TimeStampEntry) qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getArchiveTimeStamps().get(c);
				id = timeStamp.getEncapsulatedTimeStamp().getId();
				if (id == null) {
					if (publicProvider == null) {
						publicProvider = new PublicProvider();
					}
					id = publicProvider.binToB64(publicProvider.hashMessage(timeStamp.getEncapsulatedTimeStamp().getValue().getBytes(), SupportedDigestAlgorithm.SHA1));
				}
				outList.add(id);
			}
		}
		return outList.toArray(new String[outList.size()]);
	}

	/**
	 * Get timestamp id array
	 * 
	 * @param signerInfo
	 * @return indexes of the timestamp attributes
	 */
	public static String[] getTimeStampIds(org.mozilla.jss.c.w signerInfo) {
		ArrayList<String> outList = new ArrayList<String>();
		org.mozilla.jss.asn1.pb timeStamp = new org.mozilla.jss.asn1.pb(class_strings[11]);
		xb attributes = signerInfo.j();
		if (attributes != null) {
			for (int a = 0; a < attributes.a_3(); a++) {
				org.mozilla.jss.c.a attribute = (org.mozilla.jss.c.a) attributes.a(a);
				if ((attribute.a_3()).equals(timeStamp)) {
					outList.add(String.valueOf(a));
				}
			}
		}
		return outList.toArray(new String[outList.size()]);
	}

	public static TimestampInfo getTimeStampInfo(org.mozilla.jss.c.w signerInfo) {
		TimestampInfo timestampInfo = null;
		try {
			org.mozilla.jss.c.c contentInfo = signerInfo.m().c();
			if (contentInfo.a_3().equals(new org.mozilla.jss.asn1.pb(class_strings[10]))) {
				org.mozilla.jss.d.a.a certificate = CertificateLocator.find(signerInfo.m().d(), signerInfo.b());
				rb eci = (rb) contentInfo.c();
				TstInfo tstInfo = (TstInfo) TstInfo.getTemplate().a(new ByteArrayInputStream(eci.a_3()));
				if (tstInfo != null) {
					timestampInfo = new TimestampInfo();
					timestampInfo.setCertificate(certificate);
					timestampInfo.setTime(tstInfo.getGenTime().a_3());
					timestampInfo.setIssuer(certificate.d().d().c());
					timestampInfo.setSubject(certificate.d().g().c());
					timestampInfo.setSerialNumber(certificate.d().b().toString());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace(); 
		}
		return timestampInfo;
	}

	/**
	 * Find element by id (signature element)
	 * 
	 * @param signature
	 * @param elementId
	 * @return matching element or null
	 */
	private static XmlSignature findElementById(XmlSignature signature, String elementId) throws NoSuchFieldException {
		if (signature.getSignatureValue().getId().equals(elementId)) {
			return signature;
		}
		QualifyingProperties qualifyingProperties = XmlSignatureReader.getQualifyingProperties(signature);
		if (qualifyingProperties.getUnsignedProperties() == null) {
			return null;
		}
		if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties() == null) {
			return null;
		}
		if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties() == null) {
			return null;
		}
		CounterSignatureData[] counterSignatures = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getCounterSignatures();
		for (int n = 0; n < counterSignatures.length; n++) {
			XmlSignature counterSignature = counterSignatures[n].getSignature();
			XmlSignature element = findElementById(counterSignature, elementId);
			if (element != null) {
				return element;
			} else {
				continue;
			}
		}
		return null;
	}

	private static SignatureWrapper findWrapperById(
			SignatureWrapper wrapper, String id) {
		if (wrapper.getSignatureElement().equals(id) == true) {
			return wrapper;
		}
		for (int c = 0; c < wrapper.getChilds().length; c++) {
			SignatureWrapper found = findWrapperById(
					wrapper.getChilds()[c], id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Parse signature and return signed text from matching signature
	 * 
	 * @param uri
	 *            signature uri (with fragment)
	 * @param store
	 *            local keystore
	 * @return signed text
	 * @throws Exception
	 */
	public static SignedText getVerifiedWrapper(URI uri, LocalStore store) throws Exception {
		ArgumentChecker.check(class_strings[2], uri);
		SignatureType signatureType = SignatureTypeDetector.detect(uri); 
		List<SignatureWrapper> outputWrappers = new ArrayList<SignatureWrapper>();
		if (signatureType.equals(SignatureType.PKCS7) || signatureType.equals(SignatureType.PKCS7_T) || signatureType.isXAdES()) {
			if (signatureType.isXAdES()) {
				PublicProvider publicProvider = new PublicProvider();
				XmlSignature[] signatureElements = readElements(uri, true);
				for (int e = 0; e < signatureElements.length; e++) {
					XmlSignature signatureElement = signatureElements[e];
					SignatureWrapper signatureWrapper = createWrapper(null,	signatureElement, true, publicProvider, store, uri);
					outputWrappers.add(signatureWrapper);
				}
				XmlSignature element = null;
				for (int i = 0; i < signatureElements.length; i++) {
					element = findElementById(signatureElements[i], uri.getFragment());
					if (element != null) break;
				}
				if (element == null) {
					throw new IllegalArgumentException(new StringBuilder(class_strings[3]).append(uri.getFragment()).toString());
				}
				SignatureWrapper signatureWrapper = null;
				for (int a = 0; a < outputWrappers.size(); a++) {
					signatureWrapper = findWrapperById(((SignatureWrapper) outputWrappers.get(a)), element.getId());
					if (signatureWrapper != null) break;
				}
				if (signatureWrapper == null) {
					throw new IllegalArgumentException(new StringBuilder(class_strings[0]).append(element.getId()).toString());
				}
				String response = SignatureValueEncoder.encode(
						SupportedSignatureType.getFromString(element.getSignedInfo().getSignatureMethod().getAlgorithm()),
						element.getSignatureValue().getValueBytes());
				return new SignedText(signatureWrapper, response);
			} else {
				throw new org.mozilla.jss.util.c(class_strings[4]);
			}
		} else {
			throw new RuntimeException(class_strings[1]);
		}
	}

	public static SignatureWrapper[] getSignatureTree(String fileName) throws Exception {
		return getSignatureTree(DataReader.readFromFile(fileName));
	}

	/**
	 * Parse signature bytes provided
	 * 
	 * @param bytes
	 * @return output wrappers
	 * @throws Exception
	 */
	public static SignatureWrapper[] getSignatureTree(byte[] bytes) throws Exception {
		SignatureWrapper[] signatures = null;
		SignatureType signatureType = SignatureTypeDetector.detect(bytes);
		List<SignatureWrapper> outputWrappers = new ArrayList<SignatureWrapper>();
		if (signatureType.equals(SignatureType.PKCS7) || signatureType.equals(SignatureType.PKCS7_T)) {
			w[] signerInfos = SignatureHelper.parseSignedData(bytes);
			for (int h = 0; h < signerInfos.length; h++) {
				w signerInfo = signerInfos[h];
				String desc = "";
				String signerName = CertificateUtils.findSignerCertificate(signerInfo).d().g().c();
				Date dtSign = CertificateUtils.getSigningTime(signerInfo);
				SignatureWrapper signatureWrapper = new SignatureWrapper(bytes, signerName, dtSign, String.valueOf(h));
				boolean bDataInside = CertificateUtils.isParseable(signerInfo);
				if (bDataInside) {
					signatureWrapper.setDataInside(bDataInside);
					desc = CertificateUtils.getSignerString(signerInfo);
					signatureWrapper.setDataInsideDescription(desc);
				} else {
					desc = CertificateUtils.getSignerString(signerInfo);
				}
				signatureWrapper.setDataFileName(desc);
				String[] timeStampIds = SignatureHelper.getTimeStampIds(signerInfo);
				if (timeStampIds.length > 0) {
					byte[] timeStampData = findSignatureAttribute(signerInfo, timeStampIds[0]);
					TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
					Date timestamp = timeStampInfo.getTime();
					signatureWrapper.setTimeStampTime(timestamp);
					signatureWrapper.setTimeStampId(timeStampIds[0]);
					signatureWrapper.setSignatureType(SignatureType.PKCS7_T);
					CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), null, timestamp);
					signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
				} else {
					signatureWrapper.setSignatureType(SignatureType.PKCS7);
				}
				CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), null, dtSign);
				signatureWrapper.setSigningCertificate(signingCertificate);
				outputWrappers.add(signatureWrapper);
			}
		} else if (signatureType.equals(SignatureType.TIMESTAMP_P7)) {
			w[] signerInfos = SignatureHelper.parseSignedData(bytes);
			for (int h = 0; h < signerInfos.length; h++) {
				w signerInfo = signerInfos[h];
				String desc = "";
				org.mozilla.jss.d.a.a tsaCertificate = CertificateUtils.findSignerCertificate(signerInfo);
				String signerName = tsaCertificate.d().g().c();
				Date dtSign = CertificateUtils.getSigningTime(signerInfo);
				SignatureWrapper signatureWrapper = new SignatureWrapper(bytes, signerName, dtSign, String.valueOf(h));
				signatureWrapper.setDataInside(false);
				signatureWrapper.setSignatureType(SignatureType.TIMESTAMP_P7);
				TimestampInfo timestampInfo = SignatureHelper.getTimeStampInfo(signerInfo);
				if (timestampInfo != null) {
					signatureWrapper.setTimeStampTime(timestampInfo.getTime());
				}
				CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(tsaCertificate, (LocalStore) null, (Date) null);
				signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
				CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), null, dtSign);
				signatureWrapper.setSigningCertificate(signingCertificate);
				outputWrappers.add(signatureWrapper);
			}
		} else if (signatureType.isPADES()) {
			LinkedHashMap<String, org.mozilla.jss.c.w> padesSignatures = SignatureHelper.getSignatureMapFromBytes(bytes);
			Iterator<String> keyIt = padesSignatures.keySet().iterator();
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				org.mozilla.jss.c.w signerInfo = padesSignatures.get(key);
				String desc = "";
				String signerName = CertificateUtils.findSignerCertificate(signerInfo).d().g().c();
				Date dtSign = CertificateUtils.getSigningTime(signerInfo);
				SignatureWrapper signatureWrapper = new SignatureWrapper(bytes, signerName, dtSign, key);
				signatureWrapper.setDataInside(true);
				String[] timeStampIds = SignatureHelper.getTimeStampIds(signerInfo);
				if (timeStampIds.length > 0) {
					byte[] timeStampData = findSignatureAttribute(signerInfo, timeStampIds[0]);
					TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
					Date timestamp = timeStampInfo.getTime();
					signatureWrapper.setTimeStampTime(timestamp);
					signatureWrapper.setTimeStampId(timeStampIds[0]);
					signatureWrapper.setSignatureType(SignatureType.PAdES_T);
					CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), null, timestamp);
					signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
				} else {
					signatureWrapper.setSignatureType(SignatureType.PAdES);
				}
				CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), null, dtSign);
				signatureWrapper.setSigningCertificate(signingCertificate);
				outputWrappers.add(signatureWrapper);
			}
		} else if (signatureType.equals(SignatureType.SMIME) || signatureType.equals(SignatureType.SMIME_T)) {
			// just signed mime
			CmsSignedData cmsSignedData = new CmsSignedData(bytes);
			if (cmsSignedData == null) {
				throw new CmsException(class_strings[7]);
			}
			w[] signerInfos = SignatureHelper.parseSignedData(cmsSignedData.getSignatureBuffer());
			if (signerInfos.length == 0) {
				throw new Exception(MessageManager.getMessage(class_strings[8]));
			}
			for (int h = 0; h < signerInfos.length; h++) {
				w signerInfo = signerInfos[h];
				String desc = "";
				String signerName = CertificateUtils.findSignerCertificate(signerInfo).d().g().c();
				Date dtSign = CertificateUtils.getSigningTime(signerInfo);
				SignatureWrapper signatureWrapper = new SignatureWrapper(bytes, signerName, dtSign, String.valueOf(h));
				signatureWrapper.setDataInside(true);
				signatureWrapper.setDataFileName(cmsSignedData.getDataFileName());
				signatureWrapper.setExportedData(cmsSignedData.getExportedData());
				signatureWrapper.setSignatureBuffer(cmsSignedData.getSignatureBuffer());
				signatureWrapper.setHashedData(cmsSignedData.getHashedData());
				String[] timeStampIds = SignatureHelper.getTimeStampIds(signerInfo);
				if (timeStampIds.length > 0) {
					byte[] timeStampData = findSignatureAttribute(signerInfo, timeStampIds[0]);
					TimestampInfo timeStampInfo = SignatureHelper.parseTimeStamp(timeStampData);
					Date timestamp = timeStampInfo.getTime();
					signatureWrapper.setTimeStampTime(timestamp);
					signatureWrapper.setTimeStampId(timeStampIds[0]);
					signatureWrapper.setSignatureType(SignatureType.SMIME_T);
					CertificateInfoWrapper timeStampingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper((org.mozilla.jss.d.a.a) CertificateUtils.decode(org.mozilla.jss.d.a.a.e(), timeStampInfo.getEncoded()), null, timestamp);
					signatureWrapper.setTimeStampingCertificate(timeStampingCertificate);
				} else {
					signatureWrapper.setSignatureType(SignatureType.SMIME);
				}
				CertificateInfoWrapper signingCertificate = new CertificateInfoWrapperFactory().createCertificateInfoWrapper(CertificateUtils.findSignerCertificate(signerInfo), null, dtSign);
				signatureWrapper.setSigningCertificate(signingCertificate);
				outputWrappers.add(signatureWrapper);
			}
		} else if (signatureType.isXAdES()) {
			PublicProvider publicProvider = new PublicProvider();
			ByteArrayOutputStream bais = new ByteArrayOutputStream();
			boolean isStripped = XmlTransformer.transformUnchecked(new ByteArrayInputStream(bytes), bais);
			XmlSignature[] signatureElements = decodeElements(bais.toByteArray(), isStripped);
			for (int e = 0; e < signatureElements.length; e++) {
				XmlSignature signatureElement = signatureElements[e];
				SignatureWrapper signatureWrapper = createChildWrapper(bytes, null, signatureElement, true, publicProvider, null, null);
				outputWrappers.add(signatureWrapper);
			}
		} else {
			throw new RuntimeException(class_strings[1]);
		}
		if (outputWrappers != null) {
			signatures = new SignatureWrapper[outputWrappers.size()];
			if (outputWrappers.size() > 0) {
				signatures = outputWrappers.toArray(signatures);
			}
		}
		return signatures;
	}

	/**
	 * Check if signature is enveloped
	 * 
	 * @param signature
	 * @return true if the signature has both an empty reference and a prefixed reference
	 */
	public static boolean isEnvelopedSignature(XmlSignature signature) {
		boolean emptyReference = false;
		boolean prefixedReference = false;
		for (int i = 0; i < signature.getSignedInfo().getReferences().size(); i++) {
			Reference element = (Reference) signature.getSignedInfo().getReferences().get(i);
			String uri = element.getUri().toString();
			if (uri.trim().length() == 0) {
				emptyReference = true;
			} else {
				if (uri.startsWith("")) {
					prefixedReference = true;
				}
			}
		}
		return emptyReference && prefixedReference;
	}

}
