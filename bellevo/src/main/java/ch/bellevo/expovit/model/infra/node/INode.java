package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.ITraversal;
import ch.bellevo.expovit.model.infra.IXMLWriter;
import ch.bellevo.expovit.model.infra.InjectionSpec;
import ch.bellevo.expovit.model.infra.event.IChangeListener;
import ch.bellevo.expovit.service.validate.ErrorInfo;
import ch.bellevo.expovit.service.validate.ErrorMarker;
import ch.bellevo.expovit.util.disposable.IDisposable;

import java.util.function.Function;

import org.w3c.dom.Node;

/**
 * Self-typed model node; T lets copy, apply, inject and cumulate take the concrete node type.
 */
public interface INode<T extends INode<T>> {

	ErrorInfo getErrorInfo();
	ModelNode<?> getParent();
	boolean isEnabled();
	boolean isReadValue();
	boolean isMandatory();

	void printField(Node node, IXMLWriter writer, String tagName) throws Exception;
	String getFieldName();

	void traverse(ITraversal traversal);

	IDisposable addChangeListener(IChangeListener listener);

	String getPath();

	/**
	 * defensive copy with same log and value, but without listeners
	 */
	T getCopy(ModelNode<?> parent);

	/**
	 * set all values of the source into this node
	 */
	void apply(T source);
	/**
	 * set the defined values of the source into this node
	 */
	void inject(T source, InjectionSpec spec);
	/**
	 * summarize primitive values of the values of the summand into this node
	 */
	void cumulate(T summand);

	/**
	 * Value comparison used in place of equals, which some nodes keep as identity.
	 */
	boolean isEqual(T other);

	void setError(ErrorMarker error);
	void removeError();

	/**
	 * the field type might be generic.
 	 * If we know the class, then we know the generic type.
	 * Just do a check on the class and generic type and then a comparison on the address.
	 */
	boolean isFieldName(String name);
	<R extends INode<R>> boolean isField(Class<R> fieldClass, Function<R, INode<?>> getter);

}
