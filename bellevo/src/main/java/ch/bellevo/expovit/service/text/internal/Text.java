/*
 * Holds one text per language in four fields and returns the field matching the requested
 * language.
 */
package ch.bellevo.expovit.service.text.internal;

import ch.bellevo.expovit.service.text.IText;
import ch.bellevo.expovit.service.text.ITextService;
import ch.bellevo.expovit.util.Check;

public class Text implements IText {

	private String textDe;
	private String textFr;
	private String textIt;
	private String textEn;

	/**
	 * All four start as empty strings, so a language that is never set yields "" instead of null.
	 */
	public Text() {
		this.textDe = "";
		this.textFr = "";
		this.textEn = "";
		this.textIt = "";
	}

	@Override
	public String getText(ITextService.Language language) {
		switch (language) {
		case de: return this.textDe;
		case fr: return this.textFr;
		case it: return this.textIt;
		case en: return this.textEn;
		// Reached only if Language gains a constant without a matching case here.
		default: throw Check.fail("unknown langauge", language);
		}
	}

	public void setDe(String de) {
		this.textDe = de;
	}

	public void setFr(String fr) {
		this.textFr = fr;
	}

	public void setIt(String it) {
		this.textIt = it;
	}

	public void setEn(String en) {
		this.textEn = en;
	}
}
