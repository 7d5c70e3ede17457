package pl.com.galmelix.crypto.library.helper;

import java.net.URI;
import java.util.ArrayList;

import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.CertInfoHolder;
import pl.com.galmelix.xml.c.b;
import pl.com.galmelix.xml.c.c;
import pl.com.galmelix.xml.c.d;
import pl.com.galmelix.xml.c.e;
import pl.com.galmelix.xml.c.f;
import pl.com.galmelix.xml.c.h;
import pl.com.galmelix.xml.d.ac;
import pl.com.galmelix.xml.d.bc;
import pl.com.galmelix.xml.d.hc;
import pl.com.galmelix.xml.d.lc;
import pl.com.galmelix.xml.d.nc;
import pl.com.galmelix.xml.d.qc;
import pl.com.galmelix.xml.d.sc;
import pl.com.galmelix.xml.d.tc;
import pl.com.galmelix.xml.d.ub;
import pl.com.galmelix.xml.u;

public class SignatureInfoHelper {
	ArrayList signatures = new ArrayList();
	ArrayList dataObjects = new ArrayList();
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

	private String getDataObjectId(SignatureWrapper signature) throws Exception {
		d dod = findDataObject(signature);
		if (dod == null) {
			dod = new d();
			dod.a(u.a());
			if (includeData) {
				if (signature.isDataInside()) {
					dod.a(new ub(SignatureHelper.getSignatureBytes(signature)));
				}
			}
			qc f = new qc();
			if (signature.getDataFileName() == null) {
				f.a("");
			} else {
				f.a(signature.getDataFileName());
			}
			dod.a(f);
			dataObjects.add(dod);
		}
		return dod.b();
	}

	/**
	 * Finds an already registered data object matching the signature's data.
	 *
	 * @param signature the signature
	 * @return the data object descriptor or null if none matches
	 * @throws Exception the exception
	 */
	private d findDataObject(SignatureWrapper signature) throws Exception {
		if (dataObjects.size() == 0)
			return null;
		for (int i = 0; i < dataObjects.size(); i++) {
			d o = ((d) dataObjects.get(i));
			if (!o.c().a().equals(signature.getDataFileName()))
				continue;
			if (!includeData) {
				return o;
			} else {
				if (o.a() == null)
					return o;
			}
			if (signature.isDataInside()) {
				byte[] data = SignatureHelper.getSignatureBytes(signature);
				if (CryptoUtils.arraysEqual(((d) o).a().a(), data))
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
			if (signature.getChilds().length > 0) {
				addSignatures(signature.getChilds());
			}
			b signatureDescriptor = new b();
			String obidref = getDataObjectId(signature);
			h obref = new h();
			obref.a(obidref);
			signatureDescriptor.a(obref);
			signatureDescriptor.a(signature.getSignatureType()
					.getSignatureFormat());
			lc signingTime = new lc();
			if (sw[i].getSigningTime() != null) {
				signingTime.a(CryptoUtils.formatTimestamp(sw[i].getSigningTime()));
			}
			signatureDescriptor.a(signingTime);
			pl.com.galmelix.xml.c.g timeStamps = new pl.com.galmelix.xml.c.g();
			if (sw[i].getTimeStampId() != null) {
				e ts = new e();
				ac ct = new ac();
				ct.a(CryptoUtils.formatTimestamp(signature.getTimeStampTime()));
				ts.a(ct);
				f certinfo = new f();
					certinfo.a(new ub(sw[i].getTimeStampingCertificate().getBuffer()));
					certinfo.a(new bc(sw[i].getTimeStampingCertificate().getExtendedIssuer()));
					certinfo.a(new nc(sw[i].getTimeStampingCertificate().getExtendedSubject()));
					certinfo.a(new hc(sw[i].getTimeStampingCertificate().getSerialNumber()));
					certinfo.a(new sc(CryptoUtils.formatTimestamp(sw[i].getTimeStampingCertificate().getValidityNotBefore())));
					certinfo.a(new tc(CryptoUtils.formatTimestamp(sw[i].getTimeStampingCertificate().getValidityNotAfter())));
				ts.a(certinfo);
				timeStamps.a(ts);
			}
			for(int x = 0; x < (sw[i].getArchiveTimeStampList().size()); x++) {
				CertInfoHolder archiveTimeStamp = sw[i].getArchiveTimeStampList().get(x);
				
				pl.com.galmelix.xml.c.a ats = new pl.com.galmelix.xml.c.a();
					ac ct2 = new ac();
						ct2.a(CryptoUtils.formatTimestamp(archiveTimeStamp.getTime()));
					ats.a(ct2);
					ats.a(new URI(archiveTimeStamp.getName()));
					f certinfo2 = new f();
						certinfo2.a(new ub(archiveTimeStamp.getCertInfo().getBuffer()));
						certinfo2.a(new bc(archiveTimeStamp.getCertInfo().getExtendedIssuer()));
						certinfo2.a(new nc(archiveTimeStamp.getCertInfo().getExtendedSubject()));
						certinfo2.a(new hc(archiveTimeStamp.getCertInfo().getSerialNumber()));
						certinfo2.a(new sc(CryptoUtils.formatTimestamp(archiveTimeStamp.getCertInfo().getValidityNotBefore())));
						certinfo2.a(new tc(CryptoUtils.formatTimestamp(archiveTimeStamp.getCertInfo().getValidityNotAfter())));
					ats.a(certinfo2);
				timeStamps.a(ats);
			}
			signatureDescriptor.a(timeStamps);
			f certName = new f();
			certName.a(new ub(sw[i].getSigningCertificate().getBuffer()));
			certName.a(new bc(sw[i].getSigningCertificate().getExtendedIssuer()));
			certName.a(new nc(sw[i].getSigningCertificate().getExtendedSubject()));
			certName.a(new hc(sw[i].getSigningCertificate().getSerialNumber()));
			certName.a(new sc(CryptoUtils.formatTimestamp(sw[i].getSigningCertificate().getValidityNotBefore())));
			certName.a(new tc(CryptoUtils.formatTimestamp(sw[i].getSigningCertificate().getValidityNotAfter())));
			signatureDescriptor.a(certName);
			signatures.add(signatureDescriptor);
		}
	}

	public byte[] build(URI signature, boolean details) throws Exception {
		includeData = details;
		addSignatures(SignatureHelper.getSignatureTree(signature));
		c signatureDescriptor = new c();
		signatureDescriptor.a(signatures);
		signatureDescriptor.b(dataObjects);
		return signatureDescriptor.a("", NAMESPACE);
	}

	public byte[] build(byte[] signature, boolean details) throws Exception {
		includeData = details;
		addSignatures(SignatureHelper.getSignatureTree(signature));
		c signatureDescriptor = new c();
		signatureDescriptor.a(signatures);
		signatureDescriptor.b(dataObjects);
		return signatureDescriptor.a("", NAMESPACE);
	}
}
