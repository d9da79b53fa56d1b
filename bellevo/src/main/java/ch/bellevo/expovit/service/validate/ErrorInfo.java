package ch.bellevo.expovit.service.validate;

import org.jetbrains.annotations.Nullable;

/**
 * A class that carries information about the result of a validation.
 * It should hold a summary-message of all validation errors.
 */
public record ErrorInfo(int errorCount, @Nullable String message) {
    public static final ErrorInfo NO_ERROR = new ErrorInfo(0, null);

    public boolean hasError() {
		// A message alone counts as an error even when the count is 0.
		return this.message != null || this.errorCount > 0;
	}

    @Nullable
    public String message() {
        return this.message;
    }
}
