/*
 * Looks up translated texts by key in four resource bundles, one per language, that are loaded
 * once when the class loads. The current language is read at construction from a language file
 * whose path comes from the configuration service, falling back to the system language. A lookup
 * uses the bundle of the requested language; a key missing there becomes "" if another bundle has
 * it, and otherwise the key itself is returned.
 */
package ch.bellevo.expovit.service.text.internal;

import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.config.IConfigService;
import ch.bellevo.expovit.service.logging.ILoggingService;
import ch.bellevo.expovit.service.text.ITextService;
import ch.bellevo.expovit.service.text.ITextServiceListener;
import ch.bellevo.expovit.util.FileUtil;
import ch.bellevo.expovit.util.disposable.ListenerList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.jetbrains.annotations.PropertyKey;

public class TextService implements ITextService {

	private Language currentLanguage;
	private final ListenerList<ITextServiceListener> listeners;

	public static final String BUNDLE_NAME = "ch.bellevo.expovit.service.text.translation";
	private static final String BUNDLE_PATH = "ch/bellevo/expovit/service/text.translation";

	/**
	 * The German bundle also serves as the default in getBundleForLanguage.
	 */
	private static final ResourceBundle translation_default = ResourceBundle.getBundle(BUNDLE_PATH, Language.de.getLocale());
	private static final ResourceBundle translation_fr = ResourceBundle.getBundle(BUNDLE_PATH, Language.fr.getLocale());
	private static final ResourceBundle translation_it = ResourceBundle.getBundle(BUNDLE_PATH, Language.it.getLocale());
	private static final ResourceBundle translation_en = ResourceBundle.getBundle(BUNDLE_PATH, Language.en.getLocale());

	public TextService() {
		this.listeners = new ListenerList<>();
		// Needs the configuration service to be available already, since the file path comes from
		// it.
		this.currentLanguage = readCurrentLanguage();
	}

	/**
	 * Only "de" and "fr" are recognized in the file's first line; for example "en" falls to
	 * getDefaultLanguage, giving fr if user.language contains "fr" and de otherwise. A read error
	 * yields de directly.
	 */
	private Language readCurrentLanguage() {
		File file = getLanguageFile();
		if (!file.exists()) return getDefaultLanguage();
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line = br.readLine();
			if (line == null) return getDefaultLanguage();
			boolean langGerman = line.equals(Language.de.name());
			if (langGerman) return Language.de;
			boolean langFrench = line.equals(Language.fr.name());
			if (langFrench) return Language.fr;
			return getDefaultLanguage();
		} catch (Exception e) {
			return Language.de;
		}
	}

	/**
	 * Any value containing "fr" picks French; null, empty and all other values pick German.
	 */
	private Language getDefaultLanguage() {
		String lan = System.getProperty("user.language");
		if (lan == null) return Language.de;
		if (lan.isEmpty()) return Language.de;
		if (lan.contains("fr")) return Language.fr;
		return Language.de;
	}

	private File getLanguageFile() {
		File file = Services.get(IConfigService.class).getLanguageFilePath();
		return file;
	}

	@Override
	public String getText(@PropertyKey(resourceBundle = BUNDLE_NAME) String id) {
		return getText(getCurrentLanguage(), id);
	}

	private ResourceBundle getBundleForLanguage(Language language) {
		ResourceBundle current;

		switch (language) {
		case fr:
			current = translation_fr;
			break;
		case it:
			current = translation_it;
			break;
		case en:
			current = translation_en;
			break;
		default:
			current = translation_default;
			break;
		}
		return current;
	}

	/**
	 * handleGetObject looks only in this bundle and not in its parents, so the lookup can tell
	 * whether this language itself defines the key; the cast requires a properties-based bundle.
	 */
	private boolean containsKey(ResourceBundle bundle, String key) {
		return ((PropertyResourceBundle) bundle).handleGetObject(key) != null;
	}

	/**
	 * Example: a key found only in the French bundle returns "" when asked for in English, while a
	 * key found in no bundle returns the key text unchanged.
	 */
	@Override
	public String getText(Language language, String key) {
		ResourceBundle bundle = getBundleForLanguage(language);

		if (containsKey(bundle, key)) return bundle.getString(key);

		// known key without translation for this language
		if (availableInAtLeastOneLanguage(key)) {
			return "";
		}
		return key;
	}

	private boolean availableInAtLeastOneLanguage(String key) {
		boolean result =
				containsKey(translation_default, key) ||
				containsKey(translation_fr, key) ||
				containsKey(translation_it, key) ||
				containsKey(translation_en, key);

		return result;
	}

	@Override
	public Language getCurrentLanguage() {
		return this.currentLanguage;
	}

	/**
	 * Writes the enum name, which is the form readCurrentLanguage compares against; a failure is
	 * logged without being reported, and the writer is closed in every case.
	 */
	private void saveLanguage() {
		File file = getLanguageFile();
		FileWriter writer = null;

		try {
			writer = new FileWriter(file);
			writer.write(this.currentLanguage.name());
		} catch (Exception e) {
			Services.get(ILoggingService.class).logSilent(e, "Failed to save language-file");
		} finally {
			FileUtil.close(writer);
		}
	}

	@Override
	public void add(ITextServiceListener listener) {
		this.listeners.add(listener);
	}
}
