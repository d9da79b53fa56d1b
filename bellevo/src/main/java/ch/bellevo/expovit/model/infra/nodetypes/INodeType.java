/*
 * Per-field-type strategy: createDefault builds a field's initial value from its owner, the
 * factory and the reflected field, and handleRead routes reading to an IObjectReader method.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

public interface INodeType {

	public Object createDefault(ModelNode<?> parent, INodeFactory factory, Field field) throws Exception;

	public void handleRead(IObjectReader objectReader, Field field, Attributes attributes) throws Exception;

}
