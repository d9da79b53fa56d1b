/*
 * Node type whose default is delegated to the factory's createDefaultDecimal, given the parent and
 * field. Reading is delegated to the reader's handleDecimal for that field.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

class DecimalNodeNodeType implements INodeType {



	@Override
	public Object createDefault(ModelNode<?> parent, INodeFactory factory, Field field) {
		return factory.createDefaultDecimal(parent, field);
	}

	@Override
	public void handleRead(IObjectReader objectReader,Field field, Attributes attributes) throws Exception {
		objectReader.handleDecimal(field);
	}
}
