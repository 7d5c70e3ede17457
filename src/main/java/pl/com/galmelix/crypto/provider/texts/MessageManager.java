package pl.com.galmelix.crypto.provider.texts;

import java.util.ResourceBundle;

/**
 * The messages users see, by key, from the Polish resource bundle
 * {@code pl/com/galmelix/crypto/provider/texts/messages.properties}.
 */
public class MessageManager {
    private static final ResourceBundle bundle = ResourceBundle.getBundle("pl.com.galmelix.crypto.provider.texts.messages");

    public static String getMessage(String key) {
        return bundle.getString(key);
    }
}
