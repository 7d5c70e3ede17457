package pl.com.galmelix.xml.digest;

/**
 * The enveloped (ePO) signer: the XAdES signature goes into the signed XML document, as the last
 * child of its root, with a Reference to the whole document that drops the signature.
 */
public class EpoSigner extends XadesSigner
{
    protected boolean isEnveloped() {
        return true;
    }
}
