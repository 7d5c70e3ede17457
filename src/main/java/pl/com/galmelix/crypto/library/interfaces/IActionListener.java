package pl.com.galmelix.crypto.library.interfaces;

/**
 * The listener type VerifyingAdapter takes: a {@link SignatureActionListener}.
 */
public interface IActionListener extends SignatureActionListener {
}
