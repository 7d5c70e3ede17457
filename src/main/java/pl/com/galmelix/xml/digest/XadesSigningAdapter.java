package pl.com.galmelix.xml.digest;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.mozilla.jss.asn1.i;
import org.w3c.dom.Document;

import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.codec.CrlWrapper;
import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.common.utils.DebugLog;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.crypto.library.CanonicalizationAlgorithm;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.adapters.SignerBase;
import pl.com.galmelix.crypto.library.properties.SignaturePolicyProperties;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResult;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.signing.ChainCollector;
import pl.com.galmelix.signing.TimeStampSigner;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.XmlUtils;
import pl.com.galmelix.xml.xades.CertRefs;
import pl.com.galmelix.xml.xades.CertificateValues;
import pl.com.galmelix.xml.xades.ClaimedRoleHolder;
import pl.com.galmelix.xml.xades.RevocationEntry;
import pl.com.galmelix.xml.xades.RevocationInfo;
import pl.com.galmelix.xml.xades.RevocationValueList;
import pl.com.galmelix.xml.xades.RevocationValues;
import pl.com.galmelix.xml.xades.SigPolicyId;
import pl.com.galmelix.xml.elements.QualifyingProperties;
import pl.com.galmelix.xml.elements.UnsignedProperties;
import pl.com.galmelix.xml.xades.SignaturePolicyContainer;
import pl.com.galmelix.xml.xades.SignaturePolicyDigest;
import pl.com.galmelix.xml.xades.SignaturePolicyId;
import pl.com.galmelix.xml.xades.SignaturePolicyQualifier;
import pl.com.galmelix.xml.xades.SignedSignatureProperties;
import pl.com.galmelix.xml.xades.PolicyIdentifier;
import pl.com.galmelix.xml.xades.ImpliedPolicy;
import pl.com.galmelix.xml.xades.SigningTime;
import pl.com.galmelix.xml.xades.CertificateRefList;
import pl.com.galmelix.xml.xades.ClaimedRoleList;
import pl.com.galmelix.xml.xades.CompleteCertificateRefs;
import pl.com.galmelix.xml.xades.RevocationEntryList;
import pl.com.galmelix.xml.xades.TimeStampValue;
import pl.com.galmelix.xml.xades.UnsignedSignatureProperties;
import pl.com.galmelix.xml.xades.EncodedValue;
import pl.com.galmelix.xml.xades.EncodedCert;
import pl.com.galmelix.xml.signature.DigestMethod;
import pl.com.galmelix.xml.dsig.DigestValueElement;
import pl.com.galmelix.xml.dsig.ObjectElement;
import pl.com.galmelix.xml.dsig.SignatureValueElement;
import pl.com.galmelix.xml.model.XmlSignature;

public abstract class XadesSigningAdapter extends SignerBase
{

	CertificateInfoWrapperFactory certificateFactory = null;

	public void setCertificateFactory(CertificateInfoWrapperFactory certificateFactory)
	{
		this.certificateFactory = certificateFactory;
	}

	XmlSignature addTimeStamp(XmlSignature signature) throws PasswordException, Exception
	{
		QualifyingProperties qualifyingProperties = null;

		if (properties.getTimeStampingProperties() == null)
		{
			throw new Exception(MessageManager.getMessage(strings[2]));
		}

		for (int j = 0; j < signature.getObjects().size(); j++)
		{
			ObjectElement objectElement = (ObjectElement) signature.getObjects().get(j);
			qualifyingProperties = objectElement.getQualifyingProperties();
			if (qualifyingProperties != null)
			{
				break;
			}
		}

		TimeStampSigner timeStampSigner = new TimeStampSigner(properties.getTimeStampingProperties());

		Document signatureDocument = XmlUtils.parseDocument(signature.toXmlString("", properties.getEncoding()));
		XMLDecoder decoder = new XMLDecoder();
		XmlSignature writtenSignature = decoder.decode(signatureDocument);

		String signatureValueC14n = XmlUtils.canonicalize(
				CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS, writtenSignature.getContent().getText());

		byte[] signatureValueHash = properties.getPublicProvider().hashMessage(
				signatureValueC14n.getBytes("UTF-8"),
				properties.getTimeStampingProperties().getDigestAlgorithm());

		reportStart(0);
		TimeStampingResult timeStampingResult = new TimeStampingResult();

		if (result != null)
		{
			result.setTimeStampingWrapper(timeStampingResult);
		}

		org.mozilla.jss.c.c tsToken = timeStampSigner.requestTimeStamp(
				signatureValueHash,
				properties.getTimeStampingProperties().getDigestAlgorithm(),
				timeStampingResult, properties.getLocalStore(), certificateFactory);

		reportEnd(0);

		TimeStampValue timeStampValue = new TimeStampValue();
		timeStampValue.setId(XmlUtils.generateId());
		timeStampValue.setValue(properties.getPublicProvider().binToB64(
						CertificateUtils.encodeContent(tsToken)));

		pl.com.galmelix.xml.xades.timestamp.TimeStampEntryId timeStampEntryId = new pl.com.galmelix.xml.xades.timestamp.TimeStampEntryId();
		timeStampEntryId.setValue("#" + signature.getContent().getId());

		pl.com.galmelix.xml.xades.timestamp.TimeStampEntry timeStampEntry = new pl.com.galmelix.xml.xades.timestamp.TimeStampEntry();
		timeStampEntry.setId(timeStampEntryId);
		timeStampEntry.setValue(timeStampValue);

		UnsignedSignatureProperties unsignedSignatureProperties = new UnsignedSignatureProperties();
		ArrayList <pl.com.galmelix.xml.xades.timestamp.TimeStampEntry> entries = new ArrayList <pl.com.galmelix.xml.xades.timestamp.TimeStampEntry>();
		entries.add(timeStampEntry);
		unsignedSignatureProperties.setSignatureTimeStamps(entries);

		UnsignedProperties unsignedProperties = new UnsignedProperties();
		unsignedProperties.setUnsignedSignatureProperties(unsignedSignatureProperties);

		// The first missing level receives the new content; otherwise the entry is appended.
		if (qualifyingProperties.getUnsignedProperties() == null)
		{
			qualifyingProperties.setUnsignedProperties(unsignedProperties);
			return signature;
		}

		if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties() == null)
		{
			qualifyingProperties.getUnsignedProperties().setUnsignedSignatureProperties(unsignedSignatureProperties);
			return signature;
		}

		if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getSignatureTimeStamps() == null)
		{
			qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().setSignatureTimeStamps(entries);
			return signature;
		}
		qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getSignatureTimeStamps().add(timeStampEntry);

		return signature;

	}

	XmlSignature addVerificationMaterial(XmlSignature signature) throws Exception
	{
		QualifyingProperties qualifyingProperties = null;

		for (int j = 0; j < signature.getObjects().size(); j++)
		{
			ObjectElement objectElement = (ObjectElement) signature.getObjects().get(j);
			qualifyingProperties = objectElement.getQualifyingProperties();
			if (qualifyingProperties != null)
			{
				break;
			}
		}

		VerifyingProperties verifyingProperties = new VerifyingProperties();
		verifyingProperties.setLocalStore(properties.getLocalStore());
		verifyingProperties.setVerifyingDate(new GregorianCalendar().getTime());

		ChainCollector chainCollector = new ChainCollector(verifyingProperties,
				properties.getPublicProvider(), verifyingProperties.getVerifyingDate(), null);
		chainCollector.collect(properties.getKeyCertInfo().getCertDecoded(), 1, null);

		CertificateValues certificateValues = new CertificateValues();
		certificateValues.setId(XmlUtils.generateId());

		CompleteCertificateRefs completeCertificateRefs = new CompleteCertificateRefs();
		completeCertificateRefs.setId(XmlUtils.generateId());

		CertRefs certRefList = new CertRefs();

		for (org.mozilla.jss.d.a.a c: chainCollector.getCertificates())
		{
			EncodedCert encodedCert = new EncodedCert();
			encodedCert.setId(XmlUtils.generateId());
			byte[] cert = i.a(c);
			encodedCert.setValue(properties.getPublicProvider().binToB64(cert));
			certificateValues.getValues().add(encodedCert);

			pl.com.galmelix.xml.xades.CertificateRef certificateRef =
					SignatureBuilder.buildCertificateRef(c, properties.getPublicProvider(),
					properties.getDigestAlgorithm());
			certRefList.getRefs().add(certificateRef);
		}

		completeCertificateRefs.setCertRefs(certRefList);

		RevocationValues revocationValues = new RevocationValues();
		revocationValues.setId(XmlUtils.generateId());

		RevocationValueList revocationValueList = new RevocationValueList();
		revocationValues.setValueList(revocationValueList);

		RevocationInfo revocationInfo = new RevocationInfo();
		revocationInfo.setId(XmlUtils.generateId());

		RevocationEntryList revocationEntryList = new RevocationEntryList();
		revocationInfo.setEntryList(revocationEntryList);

		for (CrlWrapper oneCrl: chainCollector.getCrls())
		{
			EncodedValue encodedValue = new EncodedValue();
			encodedValue.setId(XmlUtils.generateId());
			encodedValue.setValue(properties.getPublicProvider().binToB64(oneCrl.getEncoded()));
			revocationValueList.getValues().add(encodedValue);

			RevocationEntry revocationEntry = SignatureBuilder.buildRevocationEntry(
					oneCrl, properties.getPublicProvider(), new URI("#" + encodedValue.getId()),
					properties.getDigestAlgorithm());
			revocationEntryList.getEntries().add(revocationEntry);
		}

		if (qualifyingProperties.getUnsignedProperties() == null)
		{
			qualifyingProperties.setUnsignedProperties(new UnsignedProperties());
		}
		if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties() == null)
		{
			qualifyingProperties.getUnsignedProperties().setUnsignedSignatureProperties(new UnsignedSignatureProperties());
		}
		qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().setCompleteCertificateRefs(completeCertificateRefs);
		qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().setRevocationInfo(revocationInfo);
		qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().setRevocationValues(revocationValues);
		qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().setCertificateValues(certificateValues);

		return signature;
	}

	XmlSignature addSignatureValue(XmlSignature signature, byte[] digest,
			SupportedDigestAlgorithm digestAlgorithm) throws PasswordException, Exception
	{
		digest = CertificateUtils.digestInfo(digest, digestAlgorithm);

		reportStart(1);
		DebugLog.log(MessageManager.getMessage(strings[3]));
		byte[] signatureValue = properties.getKeyCertInfo().getPrivateProvider().sign(
				digest, properties.getKeyCertInfo());
		DebugLog.log(MessageManager.getMessage(strings[4]));
		reportEnd(1);

		SignatureValueElement signatureValueElement = new SignatureValueElement();
		signatureValueElement.setValue(properties.getPublicProvider().binToB64(signatureValue));
		signatureValueElement.setId(XmlUtils.generateId());

		signature.setSignatureValue(signatureValueElement);
		signature.setKeyInfo(SignatureBuilder.buildKeyInfo(properties.getPublicProvider(),
				properties.getKeyCertInfo()));
		
		return signature;
	}

	public SignedSignatureProperties createSignatureProperties() throws Exception
	{
		Date date = new GregorianCalendar().getTime();

		if (result != null)
		{
			result.setTime(date);
		}

		SigningTime signingTime = new SigningTime();
		signingTime.setValue(CryptoUtils.formatTimestamp(date));

		pl.com.galmelix.xml.xades.CertificateRef certRef = SignatureBuilder.buildCertificateRef(
				properties.getKeyCertInfo(),
				properties.getPublicProvider(), properties.getDigestAlgorithm());

		ArrayList <pl.com.galmelix.xml.xades.CertificateRef> certRefs =
				new ArrayList <pl.com.galmelix.xml.xades.CertificateRef>();
		certRefs.add(certRef);

		CertificateRefList certificateRefs = new CertificateRefList();
		certificateRefs.setRefs(certRefs);

		SignedSignatureProperties signatureProperties = new SignedSignatureProperties();
		signatureProperties.setSigningTime(signingTime);
		signatureProperties.setCertificateRefs(certificateRefs);

		if (properties.getSignaturePolicyProperties() != null)
		{
			SignaturePolicyProperties spp = properties.getSignaturePolicyProperties();
			SignaturePolicyContainer container = new SignaturePolicyContainer();

			if (spp.isImplied())
			{
				ImpliedPolicy implied = new ImpliedPolicy();
				implied.setValue("");
				container.setImpliedPolicy(implied);
			}
			else
			{
				SignaturePolicyId signaturePolicyId = new SignaturePolicyId();
				SigPolicyId policyId = new SigPolicyId();
				PolicyIdentifier policyIdentifier = new PolicyIdentifier();

				// The qualifier depends on whether the identifier parses as a dotted number.
				try
				{
					new org.mozilla.jss.asn1.pb(spp.getIdentifier().trim());
					policyIdentifier.setQualifier(strings[0]);
				}
				catch (NumberFormatException e)
				{
					policyIdentifier.setQualifier(strings[1]);
				}
				policyIdentifier.setValue(spp.getIdentifier().trim());
				policyId.setIdentifier(policyIdentifier);

				if (spp.getLocation().length() > 0)
				{
					SignaturePolicyQualifier qualifier = new SignaturePolicyQualifier();
					qualifier.setValue(spp.getLocation());
					policyId.setQualifier(qualifier);
				}

				signaturePolicyId.setPolicyId(policyId);

				SignaturePolicyDigest signaturePolicyDigest = new SignaturePolicyDigest();
				String digestAlgorithmName = spp.getDigestAlgorithm().getXMLDSIGConstant();
				String digestValue = spp.getQualifier();

				DigestMethod digestMethod = new DigestMethod();
				digestMethod.setAlgorithm(digestAlgorithmName);

				DigestValueElement digestValueElement = new DigestValueElement();
				digestValueElement.setValue(digestValue);

				signaturePolicyDigest.setDigestMethod(digestMethod);
				signaturePolicyDigest.setDigestValue(digestValueElement);
				signaturePolicyId.setDigest(signaturePolicyDigest);
				container.setSignaturePolicyId(signaturePolicyId);
			}

			signatureProperties.setSignaturePolicy(container);
		}

		if (properties.getClaimedRole() != null)
		{
			ClaimedRoleList claimedRoleList = new ClaimedRoleList();
			ArrayList <String> claimedRoles = new ArrayList <String>();
			claimedRoles.add(properties.getClaimedRole().getValue());
			claimedRoleList.setRoles(claimedRoles);
			ClaimedRoleHolder roleHolder = new ClaimedRoleHolder();
			roleHolder.setRoleList(claimedRoleList);
			signatureProperties.setClaimedRoles(roleHolder);
		}

		if (properties.getSignatureProductionPlace() != null)
		{
			signatureProperties.setSignatureProductionPlace(properties.getSignatureProductionPlace());
		}
		
		return signatureProperties;
	}

	// XOR mask applied to the encoded message keys below.
	private static final char[] KEY = { 80, 31, 14, 65, 83 };

	private static final String[] strings;
	static
	{
		String[] decoded = new String[5];
		char[] cs = "\u001fVJ\u0000 \u0005M@".toCharArray();

		for (int i = 0; i < cs.length; i++)
		{
			cs[i] ^= KEY[i % KEY.length];
		}

		decoded[0] = new String(cs).intern();
		cs = "\u001fVJ\u0000 \u0005MG".toCharArray();

		for (int i = 0; i < cs.length; i++)
		{
			cs[i] ^= KEY[i % KEY.length];
		}

		decoded[1] = new String(cs).intern();
		cs = "(l 5  1c( #v`&".toCharArray();

		for (int i = 0; i < cs.length; i++)
		{
			cs[i] ^= KEY[i % KEY.length];
		}

		decoded[2] = new String(cs).intern();
		cs = "(l 2:7q 2'1mz".toCharArray();

		for (int i = 0; i < cs.length; i++)
		{
			cs[i] ^= KEY[i % KEY.length];
		}

		decoded[3] = new String(cs).intern();
		cs = "(l 2:7q $=4".toCharArray();

		for (int i = 0; i < cs.length; i++)
		{
			cs[i] ^= KEY[i % KEY.length];
		}

		decoded[4] = new String(cs).intern();
		strings = decoded;
	}

}
