/*
 * A selectable item with a key and a description; by default the description ignores the requested
 * language.
 */
package ch.bellevo.expovit.ui.pm.model;

import ch.bellevo.expovit.service.text.ITextService;

public interface ISelectionFieldData {

	default String getDesc(ITextService.Language language) {
		return getDesc();
	}

	String getDesc();

	String getKey();

}
