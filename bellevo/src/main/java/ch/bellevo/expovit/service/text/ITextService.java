/*
 * Defines the supported languages and the lookup of translated texts by key, either in the current
 * language or in an explicitly given one.
 */
package ch.bellevo.expovit.service.text;

import java.util.Locale;

import org.jetbrains.annotations.PropertyKey;

public interface ITextService {
	
	/**
	 * Each constant carries the locale used to load that language's translation bundle.
	 */
	public static enum Language {
		de (Locale.of("de")),
		fr (Locale.of("fr")),
		it (Locale.of("it")),
		en (Locale.of("en"))
		;

		private final Locale locale;

		Language(Locale locale) {
			this.locale = locale;
		}

		public Locale getLocale() {
			return this.locale;
		}
	}

	/**
	 * The annotation marks the key as one from the translation bundle.
	 */
	String getText(@PropertyKey(resourceBundle = "ch.bellevo.expovit.service.text.translation") String id);

	String getText(Language language, @PropertyKey(resourceBundle = "ch.bellevo.expovit.service.text.translation") String key);

	Language getCurrentLanguage();

	void add(ITextServiceListener listener);
}
