/*
 * Handles fields whose type is a model node: the default is a new child object from the factory,
 * and reading defers to the reader's object handler with the element's attributes.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

class ModelNodeNodeType implements INodeType {

    @Override
    public Object createDefault(ModelNode<?> parent, INodeFactory nodeFactory, Field field) throws Exception {
        ModelNode<?> result = nodeFactory.createObject(parent, field);
        // Fills in the new node's own fields before it is returned, so callers get a populated
        // child rather than an empty one.
        nodeFactory.addFields(result);
        return result;
    }

    @Override
    public void handleRead(IObjectReader objectReader, Field field, Attributes attributes) throws Exception {
        objectReader.handleObject(field, attributes);
    }

}
