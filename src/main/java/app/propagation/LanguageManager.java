/*
 * Implementations supply the app's languages, promoted apps and icon resource;
 * AbstractLanguageManager is their shared base.
 */
package app.propagation;

import java.util.List;

import app.ads.Language;
import app.evvalia.SoundAppInfo;

/**
 * The app's languages and its cross-promoted apps, as the settings and language dialog read them.
 */
public interface LanguageManager {
    Language[] getLanguages();

    List<SoundAppInfo> getPromotedApps();

    int getIconRes();
}
