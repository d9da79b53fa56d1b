/*
 * A text that has a value for each supported language.
 */
package ch.bellevo.expovit.service.text;

public interface IText {

	String getText(ITextService.Language language);

}
