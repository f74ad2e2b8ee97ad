/*
 * Supplies this app's settings to the shared language and promotion code through a single lazily
 * created instance: a fresh list of three promoted apps, an icon drawable, and a fixed list of
 * supported languages.
 */
package app.sounds;

import java.util.ArrayList;
import java.util.List;

import net.syvovel.sleepsounds.R;

import app.ads.Language;
import app.propagation.AbstractLanguageManager;
import app.propagation.LanguageManager;
import app.evvalia.SoundApp;
import app.evvalia.SoundAppInfo;

public class AppConfig extends AbstractLanguageManager {
	private static AppConfig instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the private
	 * constructor keeps other code from making more.
	 */
	public static LanguageManager getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	@Override
	public List<SoundAppInfo> getPromotedApps() {
		// A new list is built on every call, so a caller that changes it does not affect later
		// results.
		List<SoundAppInfo> promotedApps = new ArrayList<>();
		promotedApps.add(SoundApp.RAIN);
		promotedApps.add(SoundApp.NATURE);
		promotedApps.add(SoundApp.MEDITATION);
		return promotedApps;
	}

	@Override
	public int getIconRes() {
		return R.drawable.ic_app_propagation_sleep;
	}

	@Override
	public Language[] getLanguages() {
		// A new array is built on each call, keeping the order as written with English first.
		return new Language[]{
				Language.ENGLISH,
				Language.MALAY,
				Language.CZECH,
				Language.GERMAN,
				Language.SPANISH,
				Language.FRENCH,
				Language.INDONESIAN,
				Language.ITALIAN,
				Language.HUNGARIAN,
				Language.DUTCH,
				Language.POLISH,
				Language.PORTUGUESE,
				Language.ROMANIAN,
				Language.SLOVAK,
				Language.SWEDISH,
				Language.VIETNAMESE,
				Language.TURKISH,
				Language.RUSSIAN,
				Language.HINDI,
				Language.THAI,
				Language.KOREAN,
				Language.JAPANESE,
				Language.CHINESE_SIMPLIFIED,
				Language.CHINESE_TRADITIONAL,
		};
	}

	private AppConfig() {
	}

}
