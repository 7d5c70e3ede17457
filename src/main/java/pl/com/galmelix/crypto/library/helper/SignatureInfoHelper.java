/*
 * Turns a signature tree into an XML report. Each build call stores its details flag, walks the
 * tree through addSignatures and serializes the collected entries and data objects with NAMESPACE.
 * Each signature becomes one SignatureEntry holding a data object reference, format, signing time,
 * timestamps and signing certificate. Signatures over the same data share one data object:
 * getDataObjectId reuses what findDataObject matches or registers a new one. Neither list is ever
 * cleared, so a second build on the same instance also reports everything gathered by earlier
 * builds.
 */
package pl.com.galmelix.crypto.library.helper;

import java.net.URI;
import java.util.ArrayList;

import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.xml.XmlUtils;
import pl.com.galmelix.xml.c.ArchiveTimeStamp;
import pl.com.galmelix.xml.c.CertificateInfo;
import pl.com.galmelix.xml.c.DataObject;
import pl.com.galmelix.xml.c.DataObjectReference;
import pl.com.galmelix.xml.c.SignatureEntry;
import pl.com.galmelix.xml.c.SignatureInfo;
import pl.com.galmelix.xml.c.SignatureTimeStamp;
import pl.com.galmelix.xml.c.TimeStamps;
import pl.com.galmelix.crypto.library.wrappers.CertInfoHolder;
import pl.com.galmelix.xml.d.Base64Data;
import pl.com.galmelix.xml.d.DataUri;
import pl.com.galmelix.xml.d.Issuer;
import pl.com.galmelix.xml.d.NotAfter;
import pl.com.galmelix.xml.d.NotBefore;
import pl.com.galmelix.xml.d.SerialNumber;
import pl.com.galmelix.xml.d.SigningTime;
import pl.com.galmelix.xml.d.Subject;
import pl.com.galmelix.xml.d.Time;

public class SignatureInfoHelper {
	/**
	 * SignatureEntry objects in the order they were added, children before their parent.
	 */
	ArrayList signatures = new ArrayList();
	/**
	 * DataObject descriptors shared between signature entries, referenced by id.
	 */
	ArrayList dataObjects = new ArrayList();
	/**
	 * Set by build; when true, embedded signed data is copied into data objects and used for
	 * matching.
	 */
	boolean includeData = false;

	private final static String NAMESPACE = decode("qcf+}68e,07ps7*|{{#izx\u007fu7u8f:4r{{(3");

	// Literals are stored XOR-masked with a repeating five-step key.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 25;
				break;
			case 1:
				mask = 23;
				break;
			case 2:
				mask = 18;
				break;
			case 3:
				mask = 91;
				break;
			default:
				mask = 71;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Returns the id of a matching registered data object, or registers a new one with a generated
	 * id, so the same id can be referenced by many entries.
	 */
	private String getDataObjectId(SignatureWrapper signature) throws Exception {
		DataObject dod = findDataObject(signature);
		if (dod == null) {
			dod = new DataObject();
			dod.setId(XmlUtils.generateId());
			// Data is copied only in detailed mode and only when the signature holds its data
			// inside.
			if (includeData) {
				if (signature.isDataInside()) {
					dod.setBase64Data(new Base64Data(SignatureHelper.getSignatureBytes(signature)));
				}
			}
			DataUri uri = new DataUri();
			// A missing file name becomes an empty URI; findDataObject compares that empty value
			// against null, so such signatures never match and each gets its own data object.
			if (signature.getDataFileName() == null) {
				uri.setValue("");
			} else {
				uri.setValue(signature.getDataFileName());
			}
			dod.setUri(uri);
			dataObjects.add(dod);
		}
		return dod.getId();
	}

	/**
	 * Finds an already registered data object matching the signature's data.
	 *
	 * @param signature the signature
	 * @return the data object descriptor or null if none matches
	 * @throws Exception the exception
	 */
	private DataObject findDataObject(SignatureWrapper signature) throws Exception {
		// Candidates must have a URI equal to the signature's file name. Without details the first
		// such candidate wins; with details, one without stored data also wins, and otherwise its
		// bytes must equal the embedded data. Example: two detached signatures over "a.xml" share
		// one object in either mode.
		if (dataObjects.size() == 0)
			return null;
		for (int i = 0; i < dataObjects.size(); i++) {
			DataObject o = ((DataObject) dataObjects.get(i));
			if (!o.getUri().getValue().equals(signature.getDataFileName()))
				continue;
			if (!includeData) {
				return o;
			} else {
				if (o.getBase64Data() == null)
					return o;
			}
			if (signature.isDataInside()) {
				byte[] data = SignatureHelper.getSignatureBytes(signature);
				if (CryptoUtils.arraysEqual(o.getBase64Data().getData(), data))
					return o;
			} else {
				return o;
			}
		}
		return null;
	}

	public void addSignatures(SignatureWrapper sw[]) throws Exception {
		for (int i = 0; i < sw.length; i++) {
			SignatureWrapper signature = sw[i];
			// Children are processed first, so with a parent P and child C the list ends up as C,
			// then P.
			if (signature.getChilds().length > 0) {
				addSignatures(signature.getChilds());
			}
			SignatureEntry signatureDescriptor = new SignatureEntry();
			// May append a new data object to dataObjects as a side effect.
			String obidref = getDataObjectId(signature);
			DataObjectReference obref = new DataObjectReference();
			obref.setValue(obidref);
			signatureDescriptor.setDataObjectReference(obref);
			signatureDescriptor.setFormat(signature.getSignatureType()
					.getSignatureFormat());
			SigningTime signingTime = new SigningTime();
			// The SigningTime element is always attached, left without a value when no signing
			// time is known.
			if (sw[i].getSigningTime() != null) {
				signingTime.setValue(CryptoUtils.formatTimestamp(sw[i].getSigningTime()));
			}
			signatureDescriptor.setSigningTime(signingTime);
			TimeStamps timeStamps = new TimeStamps();
			// A signature timestamp is reported only when a timestamp id exists; its certificate
			// is read without a null check.
			if (sw[i].getTimeStampId() != null) {
				SignatureTimeStamp ts = new SignatureTimeStamp();
				Time time = new Time();
				time.setValue(CryptoUtils.formatTimestamp(signature.getTimeStampTime()));
				ts.setTime(time);
				CertificateInfo timeStampCertificate = new CertificateInfo();
					timeStampCertificate.setBase64Data(new Base64Data(sw[i].getTimeStampingCertificate().getBuffer()));
					timeStampCertificate.setIssuer(new Issuer(sw[i].getTimeStampingCertificate().getExtendedIssuer()));
					timeStampCertificate.setSubject(new Subject(sw[i].getTimeStampingCertificate().getExtendedSubject()));
					timeStampCertificate.setSerialNumber(new SerialNumber(sw[i].getTimeStampingCertificate().getSerialNumber()));
					timeStampCertificate.setNotBefore(new NotBefore(CryptoUtils.formatTimestamp(sw[i].getTimeStampingCertificate().getValidityNotBefore())));
					timeStampCertificate.setNotAfter(new NotAfter(CryptoUtils.formatTimestamp(sw[i].getTimeStampingCertificate().getValidityNotAfter())));
				ts.setCertificate(timeStampCertificate);
				timeStamps.addSignatureTimeStamp(ts);
			}
			// Every archive timestamp is reported; its name must parse as a URI or the URI
			// constructor throws URISyntaxException and the whole build fails.
			for(int x = 0; x < (sw[i].getArchiveTimeStampList().size()); x++) {
				CertInfoHolder archiveTimeStamp = sw[i].getArchiveTimeStampList().get(x);
				
				ArchiveTimeStamp ats = new ArchiveTimeStamp();
					Time time2 = new Time();
						time2.setValue(CryptoUtils.formatTimestamp(archiveTimeStamp.getTime()));
					ats.setTime(time2);
					ats.setUri(new URI(archiveTimeStamp.getName()));
					CertificateInfo archiveTimeStampCertificate = new CertificateInfo();
						archiveTimeStampCertificate.setBase64Data(new Base64Data(archiveTimeStamp.getCertInfo().getBuffer()));
						archiveTimeStampCertificate.setIssuer(new Issuer(archiveTimeStamp.getCertInfo().getExtendedIssuer()));
						archiveTimeStampCertificate.setSubject(new Subject(archiveTimeStamp.getCertInfo().getExtendedSubject()));
						archiveTimeStampCertificate.setSerialNumber(new SerialNumber(archiveTimeStamp.getCertInfo().getSerialNumber()));
						archiveTimeStampCertificate.setNotBefore(new NotBefore(CryptoUtils.formatTimestamp(archiveTimeStamp.getCertInfo().getValidityNotBefore())));
						archiveTimeStampCertificate.setNotAfter(new NotAfter(CryptoUtils.formatTimestamp(archiveTimeStamp.getCertInfo().getValidityNotAfter())));
					ats.setCertificate(archiveTimeStampCertificate);
				timeStamps.addArchiveTimeStamp(ats);
			}
			// TimeStamps is set even when it holds no timestamps.
			signatureDescriptor.setTimeStamps(timeStamps);
			CertificateInfo signingCertificate = new CertificateInfo();
			signingCertificate.setBase64Data(new Base64Data(sw[i].getSigningCertificate().getBuffer()));
			signingCertificate.setIssuer(new Issuer(sw[i].getSigningCertificate().getExtendedIssuer()));
			signingCertificate.setSubject(new Subject(sw[i].getSigningCertificate().getExtendedSubject()));
			signingCertificate.setSerialNumber(new SerialNumber(sw[i].getSigningCertificate().getSerialNumber()));
			signingCertificate.setNotBefore(new NotBefore(CryptoUtils.formatTimestamp(sw[i].getSigningCertificate().getValidityNotBefore())));
			signingCertificate.setNotAfter(new NotAfter(CryptoUtils.formatTimestamp(sw[i].getSigningCertificate().getValidityNotAfter())));
			signatureDescriptor.setCertificate(signingCertificate);
			signatures.add(signatureDescriptor);
		}
	}

	/**
	 * Reads the signature tree from a URI; entries from earlier builds on this instance stay in
	 * the report.
	 */
	public byte[] build(URI signature, boolean details) throws Exception {
		includeData = details;
		addSignatures(SignatureHelper.getSignatureTree(signature));
		SignatureInfo signatureDescriptor = new SignatureInfo();
		signatureDescriptor.setSignatures(signatures);
		signatureDescriptor.setDataObjects(dataObjects);
		return signatureDescriptor.toXml("", NAMESPACE);
	}

	/**
	 * Same as the URI variant but parses the tree from in-memory bytes.
	 */
	public byte[] build(byte[] signature, boolean details) throws Exception {
		includeData = details;
		addSignatures(SignatureHelper.getSignatureTree(signature));
		SignatureInfo signatureDescriptor = new SignatureInfo();
		signatureDescriptor.setSignatures(signatures);
		signatureDescriptor.setDataObjects(dataObjects);
		return signatureDescriptor.toXml("", NAMESPACE);
	}
}
