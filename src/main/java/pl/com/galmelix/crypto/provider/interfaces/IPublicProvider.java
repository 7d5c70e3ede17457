package pl.com.galmelix.crypto.provider.interfaces;

/**
 * The software crypto provider as the verifying code names it (see CryptoProvider).
 */
public interface IPublicProvider extends CryptoProvider {
}
