/*
 * Parses a token as SignedData and reads the time-stamp info of its first signer through
 * SignatureHelper. Every failure, including a token with no signers or no info, is reported as a
 * CodedStatusException with code 1999.
 */
package pl.com.galmelix.timestamp;

import org.mozilla.jss.c.w;

import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.wrappers.TimestampInfo;
import pl.com.galmelix.signing.CodedStatusException;

/**
 * Reads an RFC 3161 time-stamp token (ContentInfo of a SignedData over a TSTInfo): time, TSA certificate.
 */
public class TimestampParser {

	public static TimestampInfo parse(byte[] token) throws CodedStatusException {
		TimestampInfo info = null;
		try {
			w[] signers = SignatureHelper.parseSignedData(token);
			// Only the first signer is read; any others are ignored.
			info = signers.length > 0 ? SignatureHelper.getTimeStampInfo(signers[0]) : null;
		} catch (Exception e) {
			throw new CodedStatusException(e.getMessage(), 1999);
		}
		if (info == null) {
			throw new CodedStatusException("Niepoprawny znacznik czasu", 1999);
		}
		return info;
	}
}
