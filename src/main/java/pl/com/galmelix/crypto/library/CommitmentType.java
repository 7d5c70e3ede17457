package pl.com.galmelix.crypto.library;

/**
 * The XAdES commitment type of a signature (CommitmentTypeIndication); NOT_SET when none is given.
 */
public enum CommitmentType
{
    NOT_SET
}
