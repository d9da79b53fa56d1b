package ch.bellevo.expovit.service.validate;

import ch.bellevo.expovit.model.infra.node.INode;
import ch.bellevo.expovit.util.Check;

/**
 * Marks a validation error on a node with an id and a message; identity is the id together with
 * the node.
 */
public class ErrorMarker {

	private final String errorId;
	private final INode<?> node;
	private final String message;

	public ErrorMarker(String errorId, INode<?> node, String message) {
		Check.assertNotNull(errorId);
		Check.assertNotNull(node);
		Check.assertNotNull(message);

		this.node = node;
		this.message = message;
		this.errorId = errorId;
	}

	public INode<?> getNode() {
		return this.node;
	}

	public String getMessage() {
		return this.message;
	}

	/**
	 * Uses only the id, which stays consistent with equals because equal markers share the same
	 * id.
	 */
	@Override
	public int hashCode() {
		return this.errorId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;

		ErrorMarker other = (ErrorMarker) obj;
		if (!this.errorId.equals(other.errorId)) return false;
		// Nodes are compared by reference, and the message is ignored, so two markers with the
		// same id on the same node are equal even when their messages differ.
		if (this.node != other.node) return false;

		return true;
	}
}
