package pl.com.galmelix.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.ArrayList;
import java.util.Date;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.hc;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.pc;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.xb;
import org.mozilla.jss.asn1.yb;
import org.mozilla.jss.d.b.a;

import pl.com.galmelix.certificate.CertificateValidator;
import pl.com.galmelix.certificate.VerificationResult;
import pl.com.galmelix.codec.schema.Attribute;
import pl.com.galmelix.codec.schema.IndirectValue;
import pl.com.galmelix.codec.schema.Selector;
import pl.com.galmelix.codec.schema.SequenceValue;
import pl.com.galmelix.codec.schema.SetValue;
import pl.com.galmelix.crypto.common.utils.CertificateField;
import pl.com.galmelix.crypto.common.utils.CryptoException;
import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.common.utils.DebugLog;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.properties.StaticFlags;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResult;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.localstore.CaCertEntry;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.signing.CodedStatusException;
import pl.com.galmelix.signing.SignatureChecker;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.util.BytesFormatter;
import pl.com.galmelix.util.xml.StartTag;
import pl.com.galmelix.util.xml.XmlWriter;

public class CertificateUtils extends org.mozilla.jss.asn1.i {
	private static CertificateValidator verifier = null;
	private static ArrayList<String> knownNames = new ArrayList<String>();
	public static boolean strictMode;
	private static final String[] strings = { decode(prepare("F\u001bw@~B\u0000<A9K\u0001-UxP\u0000=")),
			decode(prepare("\u0014@k\u001d/\u0011^w\u0002&\u0016[m\n9\u0014@`\u001d&\u0013@h\u001d#")),
			decode(prepare("F\u001bwPxK\u001a<]c\u000b\u001b7@bU\u001e6Ac@\n")),
			decode(prepare("\u0014@k\u001d/\u0011^w\u0002&\u0016[m\n9\u0014@n\u001d&")),
			decode(prepare("\u0014@k\u001d!\u0014Xw\u00029\u0014^h\u001d#\u000b_w\u0002")),
			decode(prepare("F\u001bwZdV\u001b<A")),
			decode(prepare("\u0014@j\u001d!\u000b_w\u00079\u0014@j\u0002&\u000b_o\u001d#")),
			decode(prepare("\u0014@k\u001d/\u0011^w\u0002&\u0016[m\n9\u0014@`\u001d$")), decode(prepare("F\u001bw^rV\u001d8Tra\u0007>VdQ")),
			decode(prepare("F\u001bwWvQ\u000f")), decode(prepare("\u0005F")), decode(prepare("F\u001bw@~B\u00000]pf\u000b+G~C\u0007:Rc@")),
			decode(prepare("\u0014@k\u001d/\u0011^w\u0002&\u0016[m\n9\u0014@`\u001d&\u0013@k\u001d ")),
			decode(prepare("\u0014@k\u001d/\u0011^w\u0002&\u0016[m\n9\u0014@`\u001d\"")),
			decode(prepare("\u0014@k\u001d/\u0011^w\u0002&\u0016[m\n9\u0014@`\u001d#")),
			decode(prepare("F\u001bwVyF\u001c CcL\u00017prW\u001a0U~F\u000f-V")), decode(prepare("F\u001bw@rW\u00078_")),
			decode(prepare("\u0009N")), decode(prepare("\u0005F")), decode(prepare("p:\u001f\u001e/")),
			decode(prepare("\u0014@k\u001d/\u0011^w\u0002&\u0016[m\n9\u0014@`\u001d&\u0013@k\u001d&\u0017")),
			decode(prepare("F\u001bwPxK\u001a<]cl\n<]cL\u00080Ve")), decode(prepare("F\u001bwW~W\u000b:GxW\u0017\u0017Rz@")), decode(prepare("\u001fN")),
			decode(prepare("F\u001bwPxK\u001a<]cq\u0017)V")), decode(prepare("F\u001bw@~B\u00000]pq\u00074V")),
			decode(prepare("k\u0007<CxU\u001c8DyDN6WgJ\u00190Vs\u015fN#]vF\u00147Z|DN:IvV\u001bc\u0013")),
			decode(prepare("F\u001bwPxK\u001a<]c\u000b\u001b7@bU\u001e6Ac@\n")),
			decode(prepare("\u0014@k\u001d/\u0011^w\u0002&\u0016[m\n9\u0014@`\u001d&\u0013@k\u001d#\u0012")),
			decode(prepare("F\u001bwPeI@8rTJ\u0003)AxH\u0007*V")), decode(prepare("\u0017@l\u001d%\u001c@k\u0002")),
			decode(prepare("F\u001bwPeI@+VzJ\u0018<ueJ\u0003\u001aa[")), decode(prepare("F\u001bwPeI@,]dU\u000b:ZqL\u000b=")),
			decode(prepare("F\u001bwPeI@)A~S\u00075Vp@90G\u007fA\u001c8Dy")),
			decode(prepare("F\u001bwPeI@:VdV\u000f-ZxK!?|g@\u001c8G~J\u0000")),
			decode(prepare("F\u001bwPeI@2Vnf\u00014CeJ\u00030@r")),
			decode(prepare("F\u001bwPeI@:VeQ\u0007?ZtD\u001a<{xI\n")), decode(prepare("F\u001bwPeI@*Fg@\u001c*Vs@\n")),
			decode(prepare("F\u001bwPeI@:rTJ\u0003)AxH\u0007*V")),
			decode(prepare("F\u001bwPeI@8UqL\u00020RcL\u00017p\u007fD\u0000>Vs")), decode(prepare("F\u001bwXb\u000b\u000b7P~U\u0006<AXK\u0002 ")),
			decode(prepare("\u0009N")), decode(prepare("\u0014@j\u001d!\u000b_w\u00069\u0010@n\u001d$\u000bZ")),
			decode(prepare("\u0014@j\u001d!\u000b_w\u00069\u0010@n\u001d$\u000b_")),
			decode(prepare("\u0014@j\u001d!\u000b_w\u00069\u0010@n\u001d$\u000bV")), decode(prepare("F\u001bw]xQ\u0007:VE@\u0008<ArK\r<")),
			decode(prepare("F\u001bwV|P@:_~@\u0000-rbQ\u0006")), decode(prepare("f>\n\u00097")),
			decode(prepare("j-\nc7v\u0007>]~K\u0009y\u001b")), decode(prepare("F\u001bwCxI\u0007:J")),
			decode(prepare("\u0014@j\u001d!\u000b_w\u00069\u0010@n\u001d%\u000b_")),
			decode(prepare("\u0014@j\u001d!\u000b_w\u00069\u0010@n\u001d%\u000b\\")),
			decode(prepare("F\u001bwXr\\;*Rp@")), decode(prepare("\u0017@l\u001d%\u001c@h\u0006")),
			decode(prepare("\u0014@j\u001d!\u000b_w\u00069\u0010@n\u001d$\u000bW")), decode(prepare("\u0009N")),
			decode(prepare("\u0017@l\u001d%\u001c@j\u0001")), decode(prepare("F\u001bwV|P@8]n")),
			decode(prepare("F\u001bwR{Q 8^r")), decode(prepare("F\u001bwXb\u000b\n<P~U\u0006<AXK\u0002 ")),
			decode(prepare("F\u001bwXb\u000b\u00006]E@\u001e,W~D\u001a0\\y")), decode(prepare("F\u001bwXb\u000b\n0T~Q\u000f5`~B\u00008GbW\u000b")),
			decode(prepare("F\u001bwV|P@*VeS\u000b+rbQ\u0006")), decode(prepare("F\u001bwCxI\u0007:ZrV")),
			decode(prepare("F\u001bwV|P@:\\s@=0TyL\u0000>")), decode(prepare("F\u001bwVoU\u00020P~Q:<Kc")),
			decode(prepare("\u0014@j\u001d!\u000b_w\u00069\u0010@n\u001d$\u000b\\")),
			decode(prepare("\u0014@j\u001d!\u000b_w\u00079\u0014@j\u0002&\u000b\\i\u001d%\u000b\\")),
			decode(prepare("v\u00038Ac\u0005-8As\u0005\"6TxKNq")), decode(prepare(";")),
			decode(prepare("\u0014@j\u001d!\u000b_w\u00079\u0014@j\u0002&\u000b_i\u001d$\u000bZ")),
			decode(prepare("F\u001bwVoQ%<JBV\u000f>V")), decode(prepare("F\u001bwV|P@<^vL\u0002\u0009AxQ\u000b:G~J\u0000")),
			decode(prepare("\u0017@l\u001d%\u001c@j\u00049\u0015")), decode(prepare("F\u001bwV|P@-Zz@=-RzU\u00077T")),
			decode(prepare("\u0017@l\u001d%\u001c@h\u0004")), decode(prepare("F\u001bwXb\u000b\r\u000b\u007fDL\u00097")),
			decode(prepare("F\u001bwXb\u000b\u0005<JRK\r0C\u007f@\u001c4VyQ")), decode(prepare("\u0014@j\u001d!\u000b_w\u00069\u0010@n\u001d$\u000b]")),
			decode(prepare("F\u001bwXb\u000b\u0005<JT@\u001c-`~B\u0000")), decode(prepare("F\u001bwXb\u000b\u0005<JVB\u001c<Vz@\u0000-")),
			decode(prepare("\u0017@l\u001d%\u001c@j\u0004")), decode(prepare("F\u001bwV|P@,]|K\u0001.]")),
			decode(prepare("`\u0000:AnU\u001a0]p\u0005(0_r\u0005= @c@\u0003y\u001b")), decode(prepare("F\u001bwXb\u000b\n8Gv`\u0000:ZgM\u000b+^rK\u001a")),
			decode(prepare("F\u001bwVeW\u0001+")), decode(prepare("U\u0002")),
			decode(prepare("r\u0017*GvR\r8\u00097")),
			decode(prepare("M\u001a-C-\nA,A~\u000b\u000b-@~\u000b\u0001+T8q\u001c*GDS\rvgeP\u001d-Vsi\u0007*G8v\u0018:@cD\u001a,@8B\u001c8]c@\n")),
			decode(prepare("M\u001a-C-\nA,A~\u000b\u000b-@~\u000b\u0001+T8q\u001c*GDS\rv`aF\u001a Cr\n-\u0018\u001cFf")),
			decode(prepare("r\u000b+JqL\u00058GxWN5ZdQN#RbC\u000f7Zv\u0005\u00000V7O\u000b*G7B\u0001-\\`\\")),
			decode(prepare("u\u0001=@bH\u0001.RyL\u000bc\u0013")),
			decode(prepare("n\u00198_~C\u00072RtO\u000fc\u0013")), decode(prepare("n\u00014FyL\u00058G-\u0005")),
			decode(prepare("v\u001a8GbVN,@\u0155P\u00090\u00097")),
			decode(prepare("r\u000f\u0125]n\u001fN")),
			decode(prepare("v\u0014:IrB\u009d\u011bJ-\u0005")),
			decode(prepare("F\u001bw]vH\u000b")), decode(prepare("\u0008N")),
			decode(prepare("F\u001bwWrV\r+Zu@@<AeJ\u001c")), decode(prepare("\u0017@l\u001d%\u001c@h\u0007")),
			decode(prepare("\u0017@l\u001d%\u001c@h\n")), decode(prepare("\u0017@l\u001d%\u001c@j\u0006")),
			decode(prepare("F\u001bwPeI@0@dP\u000b+")) };
	static {
		knownNames.add(decode(prepare("f d}vW\u0001=\\`@N\u001aVyQ\u001c,^7f\u000b+GnC\u00072RtO\u0007u|*k\u000f+\\sJ\u0019 \u0013UD\u00002\u0013GJ\u0002*X~\u0009-dc[")));
		knownNames.add(decode(prepare("f dpRw:\u000c~7t-\u0018\u001fX\u0018;7Zm@\u001a6\u0013C@\r1]xI\u0001>ZrVN\n\u001dV\u000bB\u001a\u000eGi")));
		knownNames.add(decode(prepare("f d`^b'\u0015\u007fBhN\u0009pT`B\u0016\u000eGJ\u0002*Xv\u00059 G`\u00d6\u001c7Zv\u0005>8C~@\u001c\u00aaD7r\u000f+Gx\u017e\r0\\`\\\r1\u0013D\u000b/w\u001fT\u0018>\u0015")));
		knownNames.add(decode(prepare("f dpXu+y`Md(\u0010a7\u0008N\u0012DvI\u0007?Z|J\u00198]n\u0009!dxeD\u00046Dv\u0005'#Qv\u0005<6I{L\r#VyL\u0001.R7v@\u0018\u001d;fS\u0009\u007f")));
		knownNames.add(decode(prepare("f dprK-<Ac\u0005?\u001ar;jS\u001c]~B\u00038\u0013Dj'y`g\u000bN#\u0013x\u000b\u0001w\u001fT\u0018>\u0015")));
		knownNames.add(decode(prepare("f dprK\u001a+Fz\u0005%.R{L\u00080XxR\u000f7V7`\u001b+\\T@\u001c-\u001fX\u0018+,Axf\u000b+G7v\u001ew\u0013m\u0005\u0001w\\9\u0009-dc[")));
	}
	public static byte[] digestInfo(byte[] message, SupportedDigestAlgorithm algId) {
		org.mozilla.jss.d.c.b algorithm = new org.mozilla.jss.d.c.b(algId.getOID(), new org.mozilla.jss.asn1.nb());
		return org.mozilla.jss.asn1.i.a(new a(algorithm, new rb(message)));
	}
	
	public static String getRevocationReason(X509CRLEntry p_entry) throws Exception {
		String reasonText = "";
		byte[] revocationCode = p_entry.getExtensionValue(strings[30]);
		if (revocationCode != null) {
			rb extensionValue = (rb) org.mozilla.jss.asn1.i.a(rb.d(), revocationCode);
			pc reasonCode = (pc) org.mozilla.jss.asn1.i.a(pc.b_3(), extensionValue.a_3());
			
			switch ((int) reasonCode.a_3()) {
			case 1:
				// keyCompromise
				reasonText = MessageManager.getMessage(strings[35]);
				break;
			case 2:
				// CAcompromise
				reasonText = MessageManager.getMessage(strings[38]);
				break;
			case 3:
				// affiliationChanged
				reasonText = MessageManager.getMessage(strings[39]);
				break;
			case 4:
				// superseded
				reasonText = MessageManager.getMessage(strings[37]);
				break;
			case 5:
				// cessationOfOperation
				reasonText = MessageManager.getMessage(strings[34]);
				break;
			case 6:
				reasonText = MessageManager.getMessage(strings[36]);
				break;
			case 8:
				reasonText = MessageManager.getMessage(strings[31]);
				break;
			case 9:
				reasonText = MessageManager.getMessage(strings[33]);
				break;
			case 10:
				reasonText = MessageManager.getMessage(strings[29]);
				break;
			default:
				reasonText = MessageManager.getMessage(strings[32]);
				break;
			}
		} else {
			reasonText = MessageManager.getMessage(strings[32]);
		}
		return reasonText;
	}
	
	public static boolean isQualified(org.mozilla.jss.d.a.a x509) throws InvalidBERException, ProviderException {
		byte[] authorityKeyId = null;
		org.mozilla.jss.d.a.f authorityKeyExtension = x509.d().b(new pb(strings[102]));
		if (authorityKeyExtension == null) { 
			if (x509.d().g().c().equals(
					x509.d().d().c())) {
				org.mozilla.jss.d.a.f basicConstraintsExtension = x509.d().b(new pb(strings[101]));
				BasicConstraints basicConstraints = null;
				if (basicConstraintsExtension == null) {
					return SignatureChecker.check(x509, x509);
				} else {
					basicConstraints = (BasicConstraints) org.mozilla.jss.asn1.i.a(BasicConstraints.getTemplate(), basicConstraintsExtension.c().a_3());
					return basicConstraints.getFlag().isCa();
				}
			}
		} else {
			AuthorityKeyIdentifier authorityKeyIdentifier = (AuthorityKeyIdentifier) org.mozilla.jss.asn1.i.a(AuthorityKeyIdentifier.getDecoder(), authorityKeyExtension.c().a_3());
			if (authorityKeyIdentifier.getKeyIdentifier() != null) {
				authorityKeyId = authorityKeyIdentifier.getKeyIdentifier().a_3();
			}
			
			org.mozilla.jss.d.a.f subjectKeyExtension = x509.d().b(new pb(strings[100]));
			
			if (subjectKeyExtension == null) {
				return false;
			} else {
				rb subjectKeyIdentifier = (rb) org.mozilla.jss.asn1.i.a(rb.d(), subjectKeyExtension.c().a_3());
				byte[] subjectKeyId = subjectKeyIdentifier.a_3();
				return CryptoUtils.arraysEqual(subjectKeyId, authorityKeyId);
			}
		}
		return false;
	}
	
	public static boolean isKnownCa(org.mozilla.jss.d.a.a x509, LocalStore p_localStore)
			throws InvalidBERException, CryptoException {
		try {
			String name = p_localStore.getCACert(x509).getSubjectName();
			if (knownNames.contains(name)) {
				return true;
			}
		} catch (NoSuchAlgorithmException p_e) {
			return false;
		}
		return false;
	}
	
	public static boolean isChainQualified(org.mozilla.jss.d.a.a p_x509,
			LocalStore p_localStore) throws InvalidBERException, CryptoException {
		CaCertEntry parentEntry = p_localStore.getCACert(p_x509);
		try {
			if (isQualified(parentEntry.getCertificate())) {
				return parentEntry.isQualified();
			} else {
				return isChainQualified(parentEntry.getCertificate(), p_localStore);
			}
		} catch (ProviderException p_e) {
			throw new CryptoException(p_e.getMessage(), 1999);
		}
	}
	
	// decodes the certificate and checks its chain in the local store
	private static boolean isQualifiedEncoded(byte[] p_x509, LocalStore p_localStore)
			throws InvalidBERException, CryptoException {
		return isChainQualified((org.mozilla.jss.d.a.a) org.mozilla.jss.asn1.i.a(org.mozilla.jss.d.a.a
				.e(), p_x509), p_localStore);
	}
	
	public static CertificateInfoWrapper[] buildCertificateChain(CertificateInfoWrapper wrapper,
			LocalStore localStore, CertificateInfoWrapperFactory wrapperFactory)
			throws InvalidBERException, NoSuchFieldException, CryptoException {
		org.mozilla.jss.d.a.a certificate = (org.mozilla.jss.d.a.a) org.mozilla.jss.asn1.i.a(org.mozilla.jss.d.a.a
				.e(), wrapper.getBuffer());
		ArrayList<CertificateInfoWrapper> certList = new ArrayList<CertificateInfoWrapper>();
		appendChain(certificate, certList, localStore, wrapperFactory, null);
		return certList.toArray(new CertificateInfoWrapper[certList.size()]);
	}
	
	public static CertificateInfoWrapper[] buildCertificateChain(org.mozilla.jss.d.a.a p_certificate,
			LocalStore p_localStore, CertificateInfoWrapperFactory p_factory, Date p_date)
			throws InvalidBERException, NoSuchFieldException, CryptoException {
		ArrayList<CertificateInfoWrapper> certList = new ArrayList<CertificateInfoWrapper>();
		appendChain(p_certificate, certList, p_localStore, p_factory, p_date);
		return certList.toArray(new CertificateInfoWrapper[certList.size()]);
	}
	
	public static CertificateInfoWrapper[] buildCertificateChain(org.mozilla.jss.d.a.a p_certificate,
			LocalStore p_localStore, CertificateInfoWrapperFactory p_factory)
			throws InvalidBERException, NoSuchFieldException, CryptoException {
		ArrayList<CertificateInfoWrapper> certList = new ArrayList<CertificateInfoWrapper>();
		appendChain(p_certificate, certList, p_localStore, p_factory, null);
		return certList.toArray(new CertificateInfoWrapper[certList.size()]);
	}
	
	private static void appendChain(org.mozilla.jss.d.a.a p_cert, ArrayList p_certificates, LocalStore p_store,
			CertificateInfoWrapperFactory p_factory, Date p_date) throws InvalidBERException,
			NoSuchFieldException, CryptoException {
		p_certificates.add(0, p_factory.createCertificateInfoWrapper(p_cert, p_store, p_date));
		CaCertEntry caEntry = p_store.getCACert(p_cert);
		try {
			if (isQualified(caEntry.getCertificate())) {
				p_certificates.add(0, p_factory
						.createCertificateInfoWrapper(caEntry.getCertificate(), p_store));
				return;
			} else {
				appendChain(caEntry.getCertificate(), p_certificates, p_store, p_factory, p_date);
				return;
			}
		} catch (ProviderException p_e) {
			throw new CryptoException(p_e.getMessage(), 1999);
		}
	}
	
	public static String describeCertificate(org.mozilla.jss.d.a.a certificate) {
		String description = ""; 
		try {
			description += strings[98]
					+ MessageManager.getMessage(strings[97]);
			description += strings[23]
					+ certificate.d().g().c() + " ";
			description += MessageManager.getMessage(strings[97]);
			description += strings[23]
					+ certificate.d().d().c();
		} catch (Exception e) {
			description = MessageManager.getMessage(strings[99]);
		}
		return description;
	}
	
	public static String describeCrl(X509CRL crl) {
		return strings[98] + MessageManager.getMessage(strings[103]) + strings[23] + crl.getIssuerDN().getName();
	}
	
	public static String formatSigningTime(org.mozilla.jss.c.w signerInfo) {
		Date signingTime = getSigningTime(signerInfo);
		if (signingTime == null) {
			return null;
		}
		return CryptoUtils.formatTimestamp(signingTime);
	}

	public static Date getSigningTime(org.mozilla.jss.c.w signerInfo) {
		xb signedAttributesTag = signerInfo.e();
		if (signedAttributesTag == null) {
			return null;
		}
		int size = signedAttributesTag.a_3();
		pb signingTimeOid = new pb(strings[13]);
		for (int i=0; i<size; i++) {
			org.mozilla.jss.c.a attr = (org.mozilla.jss.c.a) signedAttributesTag.a(i);
			if (attr.a_3().equals(signingTimeOid)) { 
				xb values = attr.b();
				values.a_3();
				org.mozilla.jss.asn1.j value = values.a(0);
				try {
					byte[] encoded = org.mozilla.jss.asn1.i.a(value);
					TimeChoice time = (TimeChoice) org.mozilla.jss.asn1.i.a(TimeChoice.getTemplate(), encoded);
					return time.getDate();
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}
	
	public static boolean isParseable(org.mozilla.jss.c.w p_signerInfo) {
		try {
			p_signerInfo.m().c().c();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static String getSignerString(org.mozilla.jss.c.w p_signerInfo) throws IOException, InvalidBERException {
		org.mozilla.jss.c.a attr = null;
		pb tagOid = new pb(strings[12]);
		for (int i=0; i<p_signerInfo.e().a_3(); i++) {
			org.mozilla.jss.c.a current = (org.mozilla.jss.c.a) p_signerInfo.e().a(i);
			if (current.a_3().equals(tagOid)) {
				attr = current;
				break;
			}
		}
		if (attr == null) {
			return null;
		}
		
		org.mozilla.jss.asn1.j element = attr.b().a(0);
		
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		element.a(output);
		output.close();
		
		rb str = (rb) org.mozilla.jss.asn1.i.a(rb.d(), output.toByteArray());
		
		return new String(str.a_3());
	}
	
	/**
	 * Searches for the signer certificate of p_signerInfo<br>
	 * throws CryptoException if it is not found
	 * 
	 * @param p_signerInfo
	 * @return
	 * @throws InvalidBERException
	 * @throws CryptoException
	 */
	public static org.mozilla.jss.d.a.a findSignerCertificate(org.mozilla.jss.c.w p_signerInfo)
			throws InvalidBERException, CryptoException {
		xb certificates = p_signerInfo.m().d();
		if (certificates != null) {
			for (int i = 0; i < certificates.a_3(); i++) {
				MultiTypeChoice element = (MultiTypeChoice) certificates.a(i);
				if (element.getType() == 0) {
					org.mozilla.jss.d.a.a certificate = element.getCertificate();
					if (certificate.d().d().c().equals(p_signerInfo.b().a_3().c())) {
						if (CryptoUtils.arraysEqual(certificate.d().b().toByteArray(), p_signerInfo
								.b().b().toByteArray())) {
							return certificate;
						}
					}
				}
			}
		}
		throw new CryptoException(MessageManager.getMessage(strings[0]), 1035);
	}
	
	public static byte[] getContentBytes(
			org.mozilla.jss.c.w signerInfo) throws CryptoException,
			InvalidBERException {
		org.mozilla.jss.c.c content = signerInfo.m().c();
		org.mozilla.jss.asn1.j value = content.a_3();
		if (((pb) value).equals(new pb(strings[3])) || content.a_3().equals(new pb(strings[1]))) {
			value = content.c();
		} else if (((pb) content.a_3()).equals(new pb(strings[4]))) {
			value = content.c();
			return org.mozilla.jss.asn1.i.a((PayloadRecord) value);
		} else {
			throw new CryptoException(MessageManager.getMessage(strings[2]), 1034);
		}
		return ((rb) value).a_3();
	}
	
	public static TransportResource getContentLocation(
			org.mozilla.jss.c.w signerInfo) throws CryptoException, InvalidBERException,
			IOException {
		org.mozilla.jss.c.c contentInfo = signerInfo.m().c();
		org.mozilla.jss.asn1.j value = contentInfo.a_3();
		if (((pb) value).equals(new pb(strings[3])) || contentInfo.a_3().equals(new pb(strings[1]))) {
			value = contentInfo.c();
		} else if (((pb) contentInfo.a_3()).equals(new pb(strings[4]))) {
			value = contentInfo.c();
			PayloadRecord payloadRecord = (PayloadRecord) value;
			return new TransportResource(org.mozilla.jss.asn1.i.a(payloadRecord));
		} else {
			throw new CryptoException(MessageManager.getMessage(strings[2]), 1034);
		}
		rb octets = (rb) value;
		TransportResource resource = null;
		if (octets.b()) {
			resource = new TransportResource(octets.c().toURI());
		} else {
			resource = new TransportResource(octets.a_3());
		}
		return resource;
	}
	
	public static byte[] extractContent(byte[] p_contentMessage) throws Exception {
		org.mozilla.jss.c.u signedData = (org.mozilla.jss.c.u) ((org.mozilla.jss.c.c) org.mozilla.jss.asn1.i
				.a(org.mozilla.jss.c.c.f(), p_contentMessage)).c();
		org.mozilla.jss.c.c contentInfo = signedData.c();
		org.mozilla.jss.asn1.j value = contentInfo.a_3();
		if (((pb) value).equals(new pb(strings[3])) || contentInfo.a_3().equals(new pb(strings[1]))) {
			value = contentInfo.c();
		} else if (((pb) contentInfo.a_3()).equals(new pb(strings[4]))) {
			value = contentInfo.c();
			PayloadRecord payloadRecord = (PayloadRecord) value;
			return org.mozilla.jss.asn1.i.a(payloadRecord);
		} else {
			throw new Exception(MessageManager.getMessage(strings[27]));
		}
		return ((rb) value).a_3();
	}
	
	public static byte[] parseContentMessage(byte[] p_contentMessage) throws Exception {
		org.mozilla.jss.c.m messImprint = (org.mozilla.jss.c.m) ((org.mozilla.jss.c.c) org.mozilla.jss.asn1.i.a(
				org.mozilla.jss.c.c.f(), p_contentMessage)).c();
		return null;
	}
	
	/**
	 * Returns the file that holds the signed content, or null
	 * 
	 * @param p_signerInfo
	 * @return
	 * @throws CryptoException
	 * @throws InvalidBERException
	 */
	public static File extractContentFile(org.mozilla.jss.c.w p_signerInfo)
			throws CryptoException, InvalidBERException {
		org.mozilla.jss.util.e.a(true);
		org.mozilla.jss.c.c content = p_signerInfo.m().c();
		org.mozilla.jss.asn1.j value = content.a_3();
		if (((pb) value).equals(new pb(strings[3]))) {
			value = content.c();
		} else if (content.a_3().equals(new pb(strings[1]))) {
			value = content.c();
		} else {
			content.a_3().equals(new pb(strings[4]));
			throw new CryptoException(MessageManager.getMessage(strings[2]), 1034);
		}
		rb octets = (rb) value;
		File file = null;
		try {
			file = octets.c();
			if (file != null) {
				return octets.c();
			}
			ByteArrayInputStream input = new ByteArrayInputStream(
					octets.a_3());
			org.mozilla.jss.asn1.i.a(input.available(), input, file);
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
	
	public static CertificateField buildErrorInfo(Exception p_e)
			throws UnsupportedEncodingException {
		ByteArrayOutputStream stack = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(stack);
		p_e.printStackTrace(ps);
		return new CertificateField(MessageManager
				.getMessage(strings[85]), p_e.getMessage(), new String(
				stack.toByteArray(), strings[19]));
	}
	
	/**
	 * null is returned if atribute is not found
	 * 
	 * @param p_x509
	 * @param p_attributeOid
	 * @return
	 */
	public static byte[] getAttributeValue(org.mozilla.jss.d.a.a p_x509, String p_attributeOid) {
		org.mozilla.jss.d.a.f attr = p_x509.d().b(new pb(
			p_attributeOid));
		if (attr == null) {
			return null;
		}
		return attr.c().a_3();
	}
	
	public static CertificateField describeAttribute(org.mozilla.jss.d.a.c attrs, String attrOid)
			throws UnsupportedEncodingException {
		CertificateField field = null;
		org.mozilla.jss.d.a.f attr = attrs.b(new pb(
				attrOid));
		if (attr == null) {
			return null;
		}
		String summary = ""; 
		rb content = attr.c();
		
		if (attrOid.equalsIgnoreCase(strings[53])) {
			try {
				org.mozilla.jss.asn1.k keyUsage = (org.mozilla.jss.asn1.k) org.mozilla.jss.asn1.i.a(
						org.mozilla.jss.asn1.k.f(), content.a_3());
				boolean val[] = keyUsage.d();
				for (int i = val.length - 1; i > -1; i--) {
					if (val[i]) {
						switch (i) {
						case 0:
							summary += MessageManager.getMessage(strings[61]);
							break;
						case 1:
							// nonRepudiation
							summary += MessageManager.getMessage(strings[60]);
							break;
						case 2:
							summary += MessageManager.getMessage(strings[77]);
							break;
						case 3:
							summary += MessageManager.getMessage(strings[84]);
							break;
						case 4:
							summary += MessageManager.getMessage(strings[80]);
							break;
						case 5:
							summary += MessageManager.getMessage(strings[79]);
							break;
						case 6:
							summary += MessageManager.getMessage(strings[76]);
							break;
						case 7:
							summary += MessageManager.getMessage(strings[40]);
							break;
						case 8:
							summary += MessageManager.getMessage(strings[59]);
							break;
						default:
							break;
						}
						if (i != 0 && summary.length() > 0) {
							summary += strings[41];
						}
					}
				}
				if (summary.endsWith(strings[41])) {
					summary = summary.substring(0, summary.length() - 2);
				}
				field = new CertificateField(MessageManager.getMessage(strings[52]), summary, summary
						.replace(',', '\n'));
			} catch (Exception e) {
				field = CertificateUtils.buildErrorInfo(e);
			}
		} else if (attrOid.equalsIgnoreCase(strings[81])) {
			try {
				yb sequence = (yb) org.mozilla.jss.asn1.i.a(new ub(pb.e()),
						content.a_3());
				for (int i = 0; i < sequence.a_3(); i++) {
					pb element = (pb) sequence.a(i);
					if (element.equals(new pb(
							strings[43]))) {
						summary += MessageManager.getMessage(strings[62]) + strings[10]
								+ element.b() + ")";
					} else if (element.equals(new pb(
							strings[66]))) {
						summary += MessageManager.getMessage(strings[46]) + strings[10]
								+ element.b() + ")";
					} else if (element.equals(new pb(
							strings[78]))) {
						summary += MessageManager.getMessage(strings[64]) + strings[10]
								+ element.b() + ")";
					} else if (element.equals(new pb(
							strings[42]))) {
						summary += MessageManager.getMessage(strings[72]) + strings[10]
								+ element.b() + ")";
					} else if (element.equals(new pb(
							strings[44]))) {
						summary += MessageManager.getMessage(strings[74]) + strings[10]
								+ element.b() + ")";
					} else if (element
							.equals(new pb(
									strings[54]))) {
						summary += strings[48] + element.b()
								+ ")";
					} else if (element.equals(new pb(
							strings[67]))) {
						summary += strings[68] + element.b()
								+ ")";
					} else if (element.equals(new pb(
							strings[70]))) {
						summary += strings[83] + element.b()
								+ ")";
					} else if (element.equals(new pb(
							strings[73]))) {
						summary += MessageManager.getMessage(strings[57]) + strings[10]
								+ element.b() + ")";
					} else {
						summary += MessageManager.getMessage(strings[82]) + strings[10]
								+ element.b() + ")";
					}
					if (summary.length() > 0) {
						if (i < sequence.a_3() - 1) {
							summary += strings[41];
						}
					}
				}
				if (summary.endsWith(strings[41])) {
					summary = summary.substring(0, summary.length() - 2);
				}
				field = new CertificateField(MessageManager.getMessage(strings[71]), summary,
						summary.replace(',', '\n'));
			} catch (Exception e) {
				field = CertificateUtils.buildErrorInfo(e);
			}
		} else if (attrOid
				.equalsIgnoreCase(strings[75])) {
			try {
				yb sequence = (yb) org.mozilla.jss.asn1.i.a(new ub(GeneralName.getTemplate()), content.a_3());
				for (int i = 0; i < sequence.a_3(); i++) {
					GeneralName part = (GeneralName) sequence.a(i);
					if (part.getType() == 1
							|| part.getType() == 2) {
						summary += ((org.mozilla.jss.asn1.r) part.getValue()).toString();
					} else if (part.getType() == 4) {
						org.mozilla.jss.d.c.l name = ((org.mozilla.jss.d.c.l) part.getValue());
						summary += name.c();
					} else if (part.getType() == 7) {
						rb octets = (rb) part.getValue();
						byte address[] = octets.a_3();
						for (int j = 0; j < address.length; j++) {
							if (address[j] < 0) {
								summary += address[j] + 256;
							} else {
								summary += address[j];
							}
							if (j < address.length - 1) {
								summary += ".";
							}
						}
					} else if (part.getType() == 8) {
						pb oid = (pb) part.getValue();
						summary += oid.b();
					}
					if (i < sequence.a_3() - 1) {
						summary += strings[41];
					}
				}
				if (summary.endsWith(strings[41])) {
					summary = summary.substring(0, summary.length() - 2);
				}
				field = new CertificateField(MessageManager.getMessage(strings[58]), summary,
						summary.replace(',', '\n'));
			} catch (Exception e) {
				field = CertificateUtils.buildErrorInfo(e);
			}
		} else if (attrOid.equalsIgnoreCase(strings[56])) {
			try {
				yb attribute = (yb) org.mozilla.jss.asn1.i.a(new ub(
						SetValue.getCodec()), content.a_3());
				String details = "";
				for (int i = 0; i < attribute.a_3(); i++) {
					if (i != 0) {
						details += "\n";
					}
					SetValue value = (SetValue) attribute.a(i);
					summary = value.getLabel().b();
					details += MessageManager.getMessage(strings[49])
							+ strings[23] + value.getLabel().b() + "\n";
					for (int j = 0; j < value.getItems().length; j++) {
						Attribute item = value.getItems()[j];
						if (item.getLabel().b().equals(new pb(
								strings[50]).b())) {
							if (item.getItem().getKind() == 0) {
								details += strings[47] + item.getItem().getDirect().toString() + "\n";
							}
						}
						if (item.getLabel().b().equals(new pb(
								strings[51]).b())
								&& item.getItem().getKind() == 1) {
							Selector selector = item.getItem();
							IndirectValue indirect = selector.getIndirect();
							if (indirect.getValue() != null) {
								details += strings[69] + MessageManager.getMessage(strings[65])
										+ strings[23] + indirect.getValue().toString()
										+ "\n";
							}
							SequenceValue sequence2 = indirect.getSequence();
							if (sequence2 != null) {
								details += strings[69] + MessageManager.getMessage(strings[45])
										+ strings[23] + sequence2.getChoice().toString()
										+ "\n";
								for (int k = 0; k < sequence2.getItems().length; k++) {
									details += strings[55]
											+ sequence2.getItems()[k].toString();
								}
							}
						}
					}
				}
				field = new CertificateField(MessageManager.getMessage(strings[63]), summary,
						details);
			} catch (Exception e) {
				field = CertificateUtils.buildErrorInfo(e);
			}
		}
		if (field == null) {
			return null;
		}
		if (attr.b()) {
			field.setCode(2);
		} else {
			field.setCode(1);
		}
		return field;
	}
	
	/**
	 * Creates descriptions of the known attributes; other attributes are
	 * skipped.
	 * 
	 * @param p_attributes
	 * @return
	 * @throws InvalidBERException
	 */
	public static pl.com.galmelix.crypto.library.wrappers.Attribute[] describeAttributes(
			xb p_attributes) throws InvalidBERException {
		ArrayList attributes = new ArrayList();
		for (int i = 0; i < p_attributes.a_3(); i++) {
			String name = null;
			String value = null;
			org.mozilla.jss.c.a attr = (org.mozilla.jss.c.a) p_attributes
					.a(i);
			pb oid = attr.a_3();
			if (oid.equals(new pb(strings[14]))) {
				name = MessageManager.getMessage(strings[8])
						+ strings[18] + oid.b() + ")";
				rb octets = (rb) org.mozilla.jss.asn1.i.a(rb.d(), org.mozilla.jss.asn1.i
						.a(attr.b().a(0)));
				value = BytesFormatter.formatBytes(octets.a_3(), " ")
						.toUpperCase();
			}
			if (oid.equals(new pb(strings[7]))) {
				name = MessageManager.getMessage(strings[24])
						+ strings[18] + oid.b() + ")";
				pb tabOid = (pb) org.mozilla.jss.asn1.i.a(pb.e(), org.mozilla.jss.asn1.i
						.a(attr.b().a(0)));
				if (tabOid.equals(new pb(strings[3]))) {
					value = MessageManager.getMessage(strings[9]) + strings[10] + tabOid.b()
							+ ")";
				} else {
					value = tabOid.b();
				}
			}
			if (oid.equals(new pb(strings[6]))) {
				name = MessageManager.getMessage(strings[15])
						+ strings[18] + oid.b() + ")";
				org.mozilla.jss.c.o ava = (org.mozilla.jss.c.o) org.mozilla.jss.asn1.i
						.a(org.mozilla.jss.c.o
								.c(), org.mozilla.jss.asn1.i.a(attr.b().a(0)));
				value = MessageManager.getMessage(strings[5]) + strings[23]
						+ ava.a_3().c() + strings[17] + MessageManager.getMessage(strings[16])
						+ strings[23] + ava.b().toString();
			}
			if (oid.equals(new pb(strings[13]))) {
				name = MessageManager.getMessage(strings[25])
						+ strings[18] + oid.b() + ")";
				TimeChoice choice = (TimeChoice) org.mozilla.jss.asn1.i.a(TimeChoice.getTemplate(),
						org.mozilla.jss.asn1.i.a(attr.b().a(0)));
				Date date = choice.getDate();
				value = CryptoUtils.formatDate(date);
			}
			if (oid.equals(new pb(strings[12]))) {
				name = MessageManager.getMessage(strings[21])
						+ strings[18] + oid.b() + ")";
				rb buffer = (rb) org.mozilla.jss.asn1.i.a(rb.d(), org.mozilla.jss.asn1.i
						.a(attr.b().a(0)));
				value = new String(buffer.a_3());
			}
			oid.equals(new pb(strings[28]));
			if (oid.equals(new pb(strings[20]))) {
				name = MessageManager.getMessage(strings[11])
						+ strings[18] + oid.b() + ")";
				SigningCertificate signingCertificate = (SigningCertificate) org.mozilla.jss.asn1.i
						.a(SigningCertificate.getDecoder(), org.mozilla.jss.asn1.i
								.a(attr.b().a(0)));
				value = "";
				EssCertId[] certIds = signingCertificate.getCertArray();
				for (int x = 0; x < certIds.length; x++) {
					IssuerSerial issuerSerial = certIds[x].getIssuerSerial();
					if (issuerSerial != null) {
						GeneralName[] names = issuerSerial.getIssuer();
						for (int xx = 0; xx < names.length; xx++) {
							if (names[xx].getType() == 4) {
								org.mozilla.jss.d.c.l directoryName = (org.mozilla.jss.d.c.l) names[xx]
										.getValue();
								value += MessageManager.getMessage(strings[22])
										+ strings[23] + directoryName.c();
							}
						}
						if (value.length() > 0) {
							value += strings[17];
						}
						value += MessageManager.getMessage(strings[16]) + strings[23]
								+ issuerSerial.getSerialNumber().toString();
					}
				}
			}
			if (name != null) {
				attributes
						.add(new pl.com.galmelix.crypto.library.wrappers.Attribute(name, value,
								BytesFormatter
										.formatBytes(
												org.mozilla.jss.asn1.i
														.a(attr),
												" ").toUpperCase()));
			}
		}
		return (pl.com.galmelix.crypto.library.wrappers.Attribute[]) attributes
				.toArray(new pl.com.galmelix.crypto.library.wrappers.Attribute[attributes.size()]);
	}
	
	public static TimeStampingResult buildDocumentInfo(byte[] content, LocalStore localStore,
			CertificateInfoWrapperFactory certInfoWrapFactory) throws CodedStatusException,
			InvalidBERException, NoSuchFieldException, CryptoException {
		TimeStampingResult result = new TimeStampingResult();
		org.mozilla.jss.c.u signedData = null;
		try {
			try {
				TimeStampResp response = (TimeStampResp) org.mozilla.jss.asn1.i.a(
						TimeStampResp.getTemplate(), content);
				signedData = response.getSignedData();
			} catch (InvalidBERException p_e) {
				org.mozilla.jss.c.c contentInfo = (org.mozilla.jss.c.c) org.mozilla.jss.asn1.i.a(
						org.mozilla.jss.c.c.f(), content);
				signedData = (org.mozilla.jss.c.u) contentInfo.c();
			}
		} catch (InvalidBERException p_e) {
			throw new CodedStatusException(strings[26] + p_e.getMessage(),
					1024);
		}
		result.setTime(TimeStampResp.decodeTstInfo(signedData).getGenTime().a_3());
		result.setTimeSource(0);
		org.mozilla.jss.c.w signerInfo = (org.mozilla.jss.c.w) signedData.h().a(0);
		result.setCertificate(CertificateUtils.findSignerCertificate(signerInfo));
		result.setCertPath(CertificateUtils.buildCertificateChain(result
				.getCertificate(), localStore,
				certInfoWrapFactory));
		result.setAttributes(CertificateUtils.describeAttributes(signerInfo
				.e()));
		return result;
	}
	
	public static TimeStampingResult buildDocumentInfo(org.mozilla.jss.c.c content,
			LocalStore localStore, CertificateInfoWrapperFactory certInfoWrapFactory)
			throws CodedStatusException, InvalidBERException,
			NoSuchFieldException, CryptoException {
		TimeStampingResult result = new TimeStampingResult();
		
		org.mozilla.jss.c.u signedData = (org.mozilla.jss.c.u) content.c();
		result.setTime(TimeStampResp.decodeTstInfo(signedData).getGenTime().a_3());
		result.setTimeSource(0);
		org.mozilla.jss.c.w signerInfo = (org.mozilla.jss.c.w) signedData.h().a(0);
		result.setCertificate(CertificateUtils.findSignerCertificate(signerInfo));
		result.setCertPath(CertificateUtils.buildCertificateChain(result
				.getCertificate(), localStore,
				certInfoWrapFactory));
		result.setAttributes(CertificateUtils.describeAttributes(signerInfo
				.e()));
		return result;
	}
	
	public static void writeAttributes(xb signedAttributesTag,
			XmlWriter writer) throws InvalidBERException {
		writer.open(new StartTag(0));
		for (int i = 0; i < signedAttributesTag.a_3(); i++) {
			String oidString = null;
			String attrValue = null;
			org.mozilla.jss.c.a attr = (org.mozilla.jss.c.a) signedAttributesTag
					.a(i);
			pb oid = attr.a_3();
			if (oid.equals(new pb(strings[14]))) {
				oidString = MessageManager.getMessage(strings[8])
						+ strings[18] + oid.b() + ")";
				rb octets = (rb) org.mozilla.jss.asn1.i.a(rb.d(), org.mozilla.jss.asn1.i
						.a(attr.b().a(0)));
				attrValue = BytesFormatter.formatBytes(octets.a_3(),
						" ").toUpperCase();
			}
			if (oid.equals(new pb(strings[7]))) {
				oidString = MessageManager.getMessage(strings[24])
						+ strings[18] + oid.b() + ")";
				pb tabOid = (pb) org.mozilla.jss.asn1.i.a(pb.e(), org.mozilla.jss.asn1.i
						.a(attr.b().a(0)));
				if (tabOid.equals(new pb(strings[3]))) {
					attrValue = MessageManager.getMessage(strings[9]) + strings[10] + tabOid.b() + ")";
				} else {
					attrValue = tabOid.b();
				}
			}
			if (oid.equals(new pb(strings[6]))) {
				oidString = MessageManager.getMessage(strings[15])
						+ strings[18] + oid.b() + ")";
				org.mozilla.jss.c.o ava = (org.mozilla.jss.c.o) org.mozilla.jss.asn1.i
						.a(org.mozilla.jss.c.o
								.c(), org.mozilla.jss.asn1.i.a(attr.b().a(0)));
				attrValue = MessageManager.getMessage(strings[5]) + strings[23] + ava.a_3().c() + strings[17] + MessageManager.getMessage(strings[16]) + strings[23] + ava.b().toString();
			}
			if (oid.equals(new pb(strings[13]))) {
				oidString = MessageManager.getMessage(strings[25])
						+ strings[18] + oid.b() + ")";
				hc choice = (hc) org.mozilla.jss.asn1.i.a(hc.a_4(), org.mozilla.jss.asn1.i
						.a(attr.b().a(0)));
				Date date = choice.a_3();
				attrValue = CryptoUtils.formatDate(date);
			}
			if (oid.equals(new pb(strings[12]))) {
				oidString = MessageManager.getMessage(strings[21])
						+ strings[18] + oid.b() + ")";
				rb buffer = (rb) org.mozilla.jss.asn1.i.a(rb.d(), org.mozilla.jss.asn1.i
						.a(attr.b().a(0)));
				try {
					attrValue = new String(buffer.a_3(), strings[19]);
				} catch (UnsupportedEncodingException p_e) {
					attrValue = new String(buffer.a_3());
				}
			}
			if (oid.equals(new pb(strings[20]))) {
				oidString = MessageManager.getMessage(strings[11])
						+ strings[18] + oid.b() + ")";
				SigningCertificate signingCertificate = (SigningCertificate) org.mozilla.jss.asn1.i
						.a(SigningCertificate.getDecoder(), org.mozilla.jss.asn1.i
								.a(attr.b().a(0)));
				attrValue = "";
				EssCertId[] certIds = signingCertificate.getCertArray();
				for (int x = 0; x < certIds.length; x++) {
					IssuerSerial issuerSerial = certIds[x].getIssuerSerial();
					if (issuerSerial != null) {
						GeneralName[] names = issuerSerial.getIssuer();
						for (int xx = 0; xx < names.length; xx++) {
							if (names[xx].getType() == 4) {
								org.mozilla.jss.d.c.l directoryName = (org.mozilla.jss.d.c.l) names[xx]
										.getValue();
								attrValue += MessageManager.getMessage(strings[22])
										+ strings[23] + directoryName
										.c();
							}
						}
						if (attrValue.length() > 0) {
							attrValue += strings[17];
						}
						attrValue += MessageManager.getMessage(strings[16]) + strings[23]
								+ issuerSerial.getSerialNumber().toString();
					}
				}
			}
			if (oidString == null) {
				oidString = OidNames.describe(oid);
				rb octets = (rb) org.mozilla.jss.asn1.i.a(rb.d(), org.mozilla.jss.asn1.i
						.a(attr.b().a(0)));
				attrValue = BytesFormatter.formatBytes(octets
						.a_3(), " ");
			}
			writer.openRow();
			writer.writeCell(oidString);
			writer.writeCell(attrValue.toString());
			writer.closeRow();
		}
		writer.close();
	}
	
	/**
	 * Encodes the content to a byte array<br>
	 * @param content
	 * @return
	 * @throws IOException
	 */
	public static byte[] encodeContent(org.mozilla.jss.c.c content)
			throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		content.a(outputStream);
		return outputStream.toByteArray();
	}
	
	public static KeyCertInfo createKeyCertInfo(org.mozilla.jss.d.a.a p_x509,
			LocalStore p_localStore, Date p_date) throws InvalidBERException {
		KeyCertInfo certInfo = new KeyCertInfo(p_x509);
		
		if (p_localStore == null) {
			return certInfo;
		}
		try {
			certInfo.setQualified(new Boolean(isQualifiedAt(p_x509,
					p_localStore, p_date)));
		} catch (CryptoException caEx) {
			certInfo.setQualified(null);
		}
		return certInfo;
	}
	
	/**
	 * Checks whether the certificate is qualified, either through its chain
	 * in the local store or through the external validator.<br>
	 * p_date - validation date, null means the current date
	 *
	 * @param p_x509
	 * @param p_localStore
	 * @param p_date
	 * @return
	 * @throws InvalidBERException
	 * @throws CryptoException
	 */
	public static boolean isQualifiedAt(org.mozilla.jss.d.a.a p_x509,
			LocalStore p_localStore, Date p_date)
			throws InvalidBERException, CryptoException {
		String externalDateValue = p_x509.d().g().j();
		boolean externalCheck = false;
		if (externalDateValue == null) {
			externalCheck = StaticFlags.isEnabled();
		} else if (externalDateValue.equalsIgnoreCase(strings[86])) {
			if (p_localStore != null) {
				return isChainQualified(p_x509,
						p_localStore);
			} else {
				return false;
			}
		} else {
			externalCheck = StaticFlags.isEnabled();
		}
		if (externalCheck) {
			verifier = CertificateValidator.getInstance();
			try {
				verifier.loadConfig();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (verifier == null || !verifier.isReady()) {
				throw new CryptoException(strings[90], 1999);
			}
			if (p_date == null) {
				p_date = new Date();
			}
			VerificationResult result = verifier
					.validate(strings[86], p_x509, p_date);
			if (result == null) {
				return false;
			}
			String log = result.getResponse();
			if (log == null) {
				return false;
			}
			log = strings[91] + result.getSummary();
			DebugLog.log(log);
			for (int i = 0; i < result.getMessages().size(); i++) {
				DebugLog.log(strings[93] + result.getMessages()
						.get(i));
			}
			DebugLog.log(strings[87] + p_x509.d().d().d());
			DebugLog.log(strings[94] + result.getStatus());
			DebugLog.log(strings[92] + result.getQualification());
			DebugLog.log(strings[96] + result.getDetails());
			DebugLog.log(strings[95] + !result.hasErrors());
			return result.getStatus().trim()
					.equalsIgnoreCase(strings[88])
					&& result.getQualification().trim().equalsIgnoreCase(
					strings[89]);
		}
		return false;
	}
	
	/** Decodes DER with a template (ASN1Util.decode). */
	public static org.mozilla.jss.asn1.j decode(org.mozilla.jss.asn1.h template, byte[] data) throws InvalidBERException {
		return a(template, data);
	}
	
	private static char[] prepare(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x17;
		}
		return chars;
	}
	
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 89;
				break;
			case 3:
				key = 51;
				break;
			default:
				key = 23;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
