package pl.com.galmelix.crypto.library;

/**
 * The XAdES commitment type of a signature (CommitmentTypeIndication); NOT_SET when none is given.
 */
public enum CommitmentType
{
    NOT_SET,
    PROOF_OF_ORIGIN,
    PROOF_OF_RECEIPT,
    PROOF_OF_DELIVERY,
    PROOF_OF_SENDER,
    PROOF_OF_APPROVAL,
    PROOF_OF_CREATION;

    /** The commitment of an ETSI identifier (1.2.840.113549.1.9.16.6.n, as OID, URN or URI); NOT_SET for others. */
    public static CommitmentType fromIdentifier(final String identifier) {
        final int at = identifier.lastIndexOf("1.2.840.113549.1.9.16.6.");
        final String n = at < 0 ? "" : identifier.substring(at + 24);
        return n.matches("[1-6]") ? values()[Integer.parseInt(n)] : NOT_SET;
    }
}
