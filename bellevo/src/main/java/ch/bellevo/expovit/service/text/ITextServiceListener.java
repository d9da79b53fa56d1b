/*
 * Callback for objects that must react when the language changes.
 */
package ch.bellevo.expovit.service.text;

public interface ITextServiceListener {

	void languageChanged();
}
