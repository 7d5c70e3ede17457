package pl.com.galmelix.crypto.provider.interfaces;

/**
 * The software crypto provider, {@link pl.com.galmelix.crypto.provider.PublicProvider}: the operations of CryptoProvider.
 */
public interface IPublicProvider extends CryptoProvider {
}
