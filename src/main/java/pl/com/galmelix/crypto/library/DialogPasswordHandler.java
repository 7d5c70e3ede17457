package pl.com.galmelix.crypto.library;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.provider.texts.MessageManager;

/**
 * The password handler of SignatureProcessor and TaskProcessor when no password is preset: asks for
 * the PIN of the key in a small Swing password dialog.
 */
public class DialogPasswordHandler implements IPasswordHandler
{
    public void getPassword(final KeyCertInfo kci, final PasswordContainer pc, final boolean wrongPassword) throws PasswordException {
        final JPasswordField field = new JPasswordField(16);
        // A retry shows a different prompt. The key's subject is shown so the user knows which PIN
        // is asked for.
        final Object[] content = { MessageManager.getMessage(wrongPassword ? "password.retry" : "password.prompt"), kci.getBasicSubject(), field };
        // Anything but OK, including closing the dialog, counts as a cancel and throws with code
        // 1001.
        if (JOptionPane.showConfirmDialog(null, content, "PIN", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            throw new PasswordException(MessageManager.getMessage("password.cancelled"), 1001);
        }
        // The password is passed on as a char array. An empty entry is passed as an empty array,
        // not rejected here.
        pc.setPasswordValidity(kci, field.getPassword(), 1);
    }
}
