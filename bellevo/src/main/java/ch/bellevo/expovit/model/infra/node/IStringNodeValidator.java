package ch.bellevo.expovit.model.infra.node;

/**
 * Returns null when valid, else a message to show.
 */
public interface IStringNodeValidator {

	/**
	 * @param value the value to validate
	 * @return the error message or null if valid
	 */
	String validate(String value, String fieldName);
}
