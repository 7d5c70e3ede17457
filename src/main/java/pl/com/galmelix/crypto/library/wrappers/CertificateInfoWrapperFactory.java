/*
 * Builds CertificateInfoWrapper objects from certificates or KeyCertInfo and keeps them per
 * factory in a map keyed by a string joined from three values read off the decoded certificate.
 * Each of the three methods looks up that key first, builds a new wrapper only on a miss and
 * stores it. While SignatureWrapper.guardFlag is set, a miss builds nothing and the method returns
 * null.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.util.Date;
import java.util.HashMap;

import org.mozilla.jss.asn1.InvalidBERException;

import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.crypto.common.utils.CryptoException;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.localstore.LocalStore;

public class CertificateInfoWrapperFactory {
	
	private HashMap cache = new HashMap();
	
	public CertificateInfoWrapper createCertificateInfoWrapper(org.mozilla.jss.d.a.a x509Cert,
			LocalStore pkiProvider, Date data) throws InvalidBERException,
			NoSuchFieldException, CryptoException {
		KeyCertInfo certInfo = CertificateUtils.createKeyCertInfo(x509Cert,pkiProvider,data);
		if(this.cache == null)
			return new CertificateInfoWrapper(certInfo);
		// The key leaves out the date argument, so a wrapper cached by an earlier call is returned
		// for the same key whatever date is passed now.
		String key = String.valueOf(x509Cert.d().d().c()) + x509Cert.d().g().c() + x509Cert.d().b().toString();
		CertificateInfoWrapper wrapper = (CertificateInfoWrapper) this.cache.get(key);
		if(wrapper == null && !SignatureWrapper.guardFlag){
			wrapper = new CertificateInfoWrapper(certInfo);
			this.cache.put(key, wrapper);
		}
		return wrapper;
	}
	
	public CertificateInfoWrapper createCertificateInfoWrapper(org.mozilla.jss.d.a.a x509Cert,
			LocalStore pkiProvider) throws InvalidBERException,
			NoSuchFieldException, CryptoException {
		KeyCertInfo certInfo = CertificateUtils.createKeyCertInfo(x509Cert,pkiProvider,(Date)null);
		if(this.cache == null)
			return new CertificateInfoWrapper(certInfo);
		String key = String.valueOf(x509Cert.d().d().c()) + x509Cert.d().g().c() + x509Cert.d().b().toString();
		CertificateInfoWrapper wrapper = (CertificateInfoWrapper) this.cache.get(key);
		if(wrapper == null && !SignatureWrapper.guardFlag){
			wrapper = new CertificateInfoWrapper(certInfo);
			this.cache.put(key, wrapper);
		}
		return wrapper;
	}
	
	public CertificateInfoWrapper createCertificateInfoWrapper(
			KeyCertInfo certInfo, boolean cache) throws InvalidBERException {
		if(this.cache == null){
			if(!certInfo.isLocked())
				return new CertificateInfoWrapper(certInfo);
			else
				return new CertificateInfoWrapper(true);
		}else{
			CertificateInfoWrapper wrapper = null;
			String key = null;
			try{
				// A locked info gets no key, so its placeholder wrapper is built fresh on each
				// call and is never stored.
				if(!certInfo.isLocked()){
					key = String.valueOf(certInfo.getCertDecoded().d().d().c())
							+ certInfo.getCertDecoded().d().g().c()
							+ certInfo.getCertDecoded().d().b().toString();
					wrapper = (CertificateInfoWrapper) this.cache.get(key);
				}
			}catch(Exception ex){
				// mozna zignorawac
			}
			// If building the key throws, the error is ignored and key stays null, so the wrapper
			// is still built but, like one for a locked info, not cached.
			if(wrapper == null && !SignatureWrapper.guardFlag){
				if(!certInfo.isLocked())
					wrapper = new CertificateInfoWrapper(certInfo);
				else
					wrapper = new CertificateInfoWrapper(true);
				// The cache flag only controls storing; a hit from the lookup is returned either
				// way.
				if(cache){
					if(key!=null)
						this.cache.put(key, wrapper);
				}
			}
			return wrapper;
		}
		
	}
}
