/*
 * Creates a fresh FileNode as the default and links it to the given parent before returning it,
 * unlike BinaryNodeNodeType, which leaves the parent unset. Reading goes to handleFile.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.node.FileNode;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

class FileNodeType implements INodeType {

	@Override
	public Object createDefault(ModelNode<?> parent, INodeFactory factory, Field field) {
		FileNode node = new FileNode();
		node.setParent(parent);
		return node;
	}

	@Override
	public void handleRead(IObjectReader objectReader,Field field, Attributes attributes) throws Exception {
		objectReader.handleFile(field);
	}

}
