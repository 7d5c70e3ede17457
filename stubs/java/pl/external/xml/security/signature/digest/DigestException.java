package pl.external.xml.security.signature.digest;

import org.apache.xml.security.exceptions.XMLSecurityException;

/**
 * Stands in for the outside class pl.external.xml.security.signature.digest.DigestException
 * (an Apache Santuario exception under another name) that SignatureHelper declares.
 */
public class DigestException extends XMLSecurityException
{
    private static final long serialVersionUID = 1L;
}
