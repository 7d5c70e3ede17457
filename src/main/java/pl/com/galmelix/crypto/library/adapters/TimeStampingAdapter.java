package pl.com.galmelix.crypto.library.adapters;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;

import org.mozilla.jss.asn1.xb;
import org.mozilla.jss.c.w;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.crypto.common.utils.CryptoException;
import pl.com.galmelix.crypto.common.utils.DebugLog;
import pl.com.galmelix.crypto.library.CanonicalizationAlgorithm;
import pl.com.galmelix.crypto.library.interfaces.ILogger;
import pl.com.galmelix.crypto.library.interfaces.SignatureActionListener;
import pl.com.galmelix.crypto.library.properties.TimeStampingProperties;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResult;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.signing.CodedStatusException;
import pl.com.galmelix.signing.TimeStampSigner;
import pl.com.galmelix.transport.DataWriter;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlUtils;
import pl.com.galmelix.xml.dsig.ObjectElement;
import pl.com.galmelix.xml.elements.QualifyingProperties;
import pl.com.galmelix.xml.elements.UnsignedProperties;
import pl.com.galmelix.xml.model.XmlSignature;
import pl.com.galmelix.xml.xades.TimeStampValue;
import pl.com.galmelix.xml.xades.UnsignedSignatureProperties;
import pl.com.galmelix.xml.xades.timestamp.TimeStampEntry;
import pl.com.galmelix.xml.xades.timestamp.TimeStampEntryId;
import pl.com.galmelix.xml.xades.timestamp.ReferenceId;

public class TimeStampingAdapter extends LibraryAdapter {

	private TimeStampingProperties properties;
	private LocalStore localStore;
	private TimeStampSigner signer;
	private static final String[] STRINGS;

	static {
		String[] strings = new String[2];
		strings[0] = reveal("|@\u0016\u0013A");
		strings[1] = reveal("\u0018:b\u0010A\u001d$~\u000fH\u001a!d\u0007W\u0018:i\u0010H\u001f:b\u0010H\u001d");
		STRINGS = strings;
	}

	/** Removes the XOR mask from an embedded string constant. */
	private static String reveal(String masked) {
		char[] chars = masked.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 121;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	public TimeStampingAdapter(TimeStampingProperties properties,
			LocalStore localStore,
			IPasswordHandler passwordHandler,
			ILogger logger) {
		this.properties = properties;
		this.localStore = localStore;
		this.signer = new TimeStampSigner(properties);
		PasswordContainer.getInstance(passwordHandler);
		DebugLog.setLogger(logger);
	}
	
	public void setListener(SignatureActionListener listener) {
		this.setDelegate(listener);
	}
	
	public TimeStampingResult sign(URI source, URI destination) {
		TransportResource sourceResource = new TransportResource(source);
		TransportSink sinkResource = new TransportSink(destination);
		
		return signStreams(sourceResource, sinkResource);
	}
	
	public TimeStampingResult signStreams(TransportResource sourceResource, TransportSink sinkResource) {
		try {
			
			byte[] digest = sourceResource.computeDigest(this.properties.getDigestAlgorithm());
			
			org.mozilla.jss.c.c timeStamp = this.signer.requestTimeStamp(digest, this.properties.getDigestAlgorithm());
			ByteArrayOutputStream baout = new ByteArrayOutputStream();
			timeStamp.a(baout);
			byte[] bytes = baout.toByteArray();
	
			if(!debugMode && sinkResource.isUriSet()) {
				DataWriter.writeData(sinkResource.getUri(), bytes);
				return CertificateUtils.buildDocumentInfo(bytes, localStore, certificateInfoFactory);
			}
	
			try (OutputStream out = sinkResource.openStream()) {
				out.write(bytes);
			}
			
			return CertificateUtils
					.buildDocumentInfo(bytes, localStore, certificateInfoFactory);
		} catch (TransportException e) {
			TimeStampingResult result = new TimeStampingResult();
			result.setTimeSource(TimeStampingResult.TIMESOURCE_SYSTEM_TIME);
			result.setFailure(e.getMessage(), e.getCode());
			return result;
		} catch (ProviderException e) {
			TimeStampingResult result = new TimeStampingResult();
			result.setTimeSource(TimeStampingResult.TIMESOURCE_SYSTEM_TIME);
			result.setFailure(e.getMessage(), e.getCode());
			return result;
		} catch (CodedStatusException e) {
			TimeStampingResult result = new TimeStampingResult();
			result.setTimeSource(TimeStampingResult.TIMESOURCE_SYSTEM_TIME);
			result.setFailure(e.getMessage(), e.getCode());
			return result;
		} catch (CryptoException e) {
			TimeStampingResult result = new TimeStampingResult();
			result.setTimeSource(TimeStampingResult.TIMESOURCE_SYSTEM_TIME);
			result.setFailure(e.getMessage(), e.getCode());
			return result;
		} catch (Exception e) {
			TimeStampingResult result = new TimeStampingResult();
			result.setTimeSource(TimeStampingResult.TIMESOURCE_SYSTEM_TIME);
			result.setFailure(e.getMessage(), 1999);
			return result;
		}
	}
	
	
	public TimeStampingResult signXml(XmlSignature signature) throws Exception {
		TimeStampEntry timeStampEntry;
		String signatureNode = signature.getContent().getText();
	
		String canonicalizedNode = XmlUtils.canonicalize(CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS, signatureNode);
		
		
		byte[] digest = properties.getPublicProvider().hashMessage(canonicalizedNode.getBytes(STRINGS[0]), properties.getDigestAlgorithm());
		this.notifyStarted(0);
		TimeStampingResult result = new TimeStampingResult();
		org.mozilla.jss.c.c timeStamp = this.signer
				.requestTimeStamp(digest, properties.getDigestAlgorithm(),
								result, localStore, certificateInfoFactory);
		this.notifyFinished(0);
		
		int index = signature.getIndex();
		if(index == 1) {
			TimeStampValue timeStampValue = new TimeStampValue();
			timeStampValue.setTransforms(XmlUtils.newTransforms());
			timeStampValue.setBase64Value(
					properties.getPublicProvider()
						.binToB64(CertificateUtils.encodeContent(timeStamp)));
			ReferenceId referenceId = new ReferenceId();
			referenceId.setValue("#" + signature.getContent().getId());
			TimeStampEntry entry = new TimeStampEntry();
			entry.addElement(referenceId);
			entry.addElement(timeStampValue);
			timeStampEntry = entry;
		} else {
			TimeStampEntryId entryId = new TimeStampEntryId();
			entryId.setUri(new java.net.URI("#" + signature.getContent().getId()));
			TimeStampValue timeStampValue = new TimeStampValue();
			timeStampValue.setTransforms(XmlUtils.newTransforms());
			timeStampValue.setBase64Value(
					properties.getPublicProvider()
						.binToB64(CertificateUtils.encodeContent(timeStamp)));
			TimeStampEntry entry = new TimeStampEntry();
			entry.setKeyInfo(timeStampValue);		
			ArrayList<TimeStampEntryId> uris = new ArrayList<TimeStampEntryId>();
			uris.add(entryId);
			entry.setUris(uris);
			timeStampEntry = entry;
		}
		
		
		UnsignedSignatureProperties unsignedSignatureProperties = new UnsignedSignatureProperties();
		ArrayList<TimeStampEntry> tses = new ArrayList<TimeStampEntry>();
		tses.add(timeStampEntry);
		unsignedSignatureProperties.setSignatureTimeStamps(tses);
		
		UnsignedProperties unsignedProperties = new UnsignedProperties();
		unsignedProperties.setUnsignedSignatureProperties(unsignedSignatureProperties);

		
		QualifyingProperties qualifyingProperties = null;
						
		for(int i = 0; i < signature.getObjects().size(); i++) {			
			ObjectElement object = (ObjectElement) signature.getObjects().get(i);
			qualifyingProperties = object.getQualifyingProperties();
			if(qualifyingProperties != null) {
				break;
			}
		}
		UnsignedProperties existingUnsignedProperties;
		UnsignedSignatureProperties existingSignatureProperties;
		existingUnsignedProperties = qualifyingProperties.getUnsignedProperties();
		if(existingUnsignedProperties == null) {
			
			Node wrappedNode = XmlUtils.insertNode(
					qualifyingProperties.getNode(),
					unsignedProperties.toNode(
							qualifyingProperties.getNamespace(), 
				    		"", 
				    		qualifyingProperties.getNode()
				    			.getOwnerDocument()
				    			.getXmlEncoding()));
			
			qualifyingProperties.setUnsignedProperties(UnsignedProperties.wrapSection(wrappedNode, qualifyingProperties.getIndex()));
			return result;
		}
		
		existingUnsignedProperties = qualifyingProperties.getUnsignedProperties();
		existingSignatureProperties = existingUnsignedProperties.getUnsignedSignatureProperties();
		if(existingSignatureProperties == null) {
			Node insertedNode = XmlUtils.insertNode(
					qualifyingProperties.getUnsignedProperties().getNode(),
					unsignedSignatureProperties.toNode(qualifyingProperties.getNamespace(), 
							"", 
							qualifyingProperties.getUnsignedProperties()
								.getNode()
								.getOwnerDocument()
								.getXmlEncoding()));
			
			qualifyingProperties.getUnsignedProperties().setUnsignedSignatureProperties(unsignedSignatureProperties);
			qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().setNode(insertedNode);
			return result;
		}
		
		existingSignatureProperties = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties();
		ArrayList<TimeStampEntry> entries = existingSignatureProperties.getSignatureTimeStamps();
		if(entries == null) {
			qualifyingProperties
				.getUnsignedProperties()
				.getUnsignedSignatureProperties()
				.setSignatureTimeStamps(tses);
		} else {
			ArrayList<TimeStampEntry> timeStamps = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getSignatureTimeStamps();
			timeStamps.add(timeStampEntry);
		}
		
		if(timeStampEntry instanceof TimeStampEntry) {
			
			XmlUtils.insertNode(
					qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getNode(),
					timeStampEntry.toNode(
							qualifyingProperties
								.getNamespace(), "", 
						    qualifyingProperties
						    	.getUnsignedProperties()
						    		.getUnsignedSignatureProperties()
						    		.getNode()
						    			.getOwnerDocument()
						    			.getXmlEncoding()));
			
			return result;
		}
		
		XmlUtils.insertNode(
				qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getNode(),
				timeStampEntry.toNode(
						qualifyingProperties.getNamespace(), "", 
					    qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getNode().getOwnerDocument().getXmlEncoding()));
		
		return result;
	}
	
	
	public TimeStampingResult addTimeStamp(w signerInfo) 
			throws PasswordException, ProviderException, CodedStatusException {		
		TimeStampingResult result = new TimeStampingResult();		
		this.notifyStarted(0);
		byte[] signatureValue = signerInfo.i();
		
		TimeStampSigner signer = new TimeStampSigner(properties);
		org.mozilla.jss.c.c timeStamp = signer
				.requestTimeStamp(properties.getPublicProvider()
						.hashMessage(signatureValue, properties.getDigestAlgorithm()), 
						properties.getDigestAlgorithm(),
						result, localStore, certificateInfoFactory);
		
		
		
		xb unsignedAttributes = signerInfo.j();
		if(debugMode && unsignedAttributes != null) {
			signerInfo.a(unsignedAttributes);
		} else if(unsignedAttributes != null) {
			unsignedAttributes = signerInfo.j();
		} else {
			unsignedAttributes = new xb();
			signerInfo.a(unsignedAttributes);
		}
		
		
		
		xb attributeValues = new xb();
		attributeValues.a(timeStamp);
		
		unsignedAttributes.a(new org.mozilla.jss.c.a(new org.mozilla.jss.asn1.pb(STRINGS[1]), attributeValues));
		
		this.notifyFinished(0);

		return result;
	}
	
	
	
	public void saveXml(XmlSignature signature, URI dest) throws Exception {
		Document document = signature.getNode().getOwnerDocument();
		byte[] documentBytes = DomSerializer.serialize(document);
		this.notifyStarted(2);
		DataWriter.writeData(dest, documentBytes);
		this.notifyFinished(2);
	}
	
	
	public byte[] toXmlBytes(XmlSignature signature) throws Exception {
		Document document = signature.getNode().getOwnerDocument();
		byte[] documentBytes = DomSerializer.serialize(document);
		this.notifyStarted(2);
		this.notifyFinished(2);
		return documentBytes;
	}
	
	
	public void saveCms(w signerInfo, URI dest) throws Exception {
		org.mozilla.jss.c.u signedData = signerInfo.m();
		
		org.mozilla.jss.c.c cmsMessage = new org.mozilla.jss.c.c(signedData);
		
		ByteArrayOutputStream baout = new ByteArrayOutputStream();
		cmsMessage.a(baout);
		
		this.notifyStarted(2);
		DataWriter.writeData(dest, baout.toByteArray());
		this.notifyFinished(2);
	}
	
	public byte[] toCmsBytes(w signerInfo) throws Exception {		
		org.mozilla.jss.c.u signedData = signerInfo.m();
		
		org.mozilla.jss.c.c cmsMessage = new org.mozilla.jss.c.c(signedData);
		
		ByteArrayOutputStream baout = new ByteArrayOutputStream();
		cmsMessage.a(baout);
		
		this.notifyStarted(2);
		this.notifyFinished(2);
		return baout.toByteArray();
	}
	
}
