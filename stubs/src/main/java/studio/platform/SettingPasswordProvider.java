// Stand-in for the Eclipse platform's secure storage password module (the desktop's keyring or a password dialog,
// not here): the master password is the setting studio.secureStorage.password; without it, none is given.
package studio.platform;

import javax.crypto.spec.PBEKeySpec;

import org.eclipse.equinox.security.storage.provider.IPreferencesContainer;
import org.eclipse.equinox.security.storage.provider.PasswordProvider;

public class SettingPasswordProvider extends PasswordProvider {

    public static final String PASSWORD_SETTING = "studio.secureStorage.password";

    @Override
    public PBEKeySpec getPassword(IPreferencesContainer container, int passwordType) {
        String password = System.getProperty(PASSWORD_SETTING);
        // An empty setting also gives no password, where the platform's modules ask the desktop's
        // keyring or the user.
        return password == null || password.isEmpty() ? null : new PBEKeySpec(password.toCharArray());
    }
}
