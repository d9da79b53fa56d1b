/*
 * Node type for BinaryNode fields. The default is a fresh BinaryNode with no parent set, built
 * without using the factory or field, and reading is handed to the reader's handleBinary.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.node.BinaryNode;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

class BinaryNodeNodeType implements INodeType {

	@Override
	public Object createDefault(ModelNode<?> parent, INodeFactory factory, Field field) {
		return new BinaryNode();
	}

	@Override
	public void handleRead(IObjectReader objectReader,Field field, Attributes attributes) throws Exception {
		objectReader.handleBinary(field);
	}
}
