/*
 * Supplies defaults and reading for plain String fields, reading through the reader's primitive
 * string handler.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.annotation.defaultValue;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

class StringNodeType implements INodeType {

    @Override
    public Object createDefault(ModelNode<?> parent, INodeFactory nodeFactory, Field field) {
        defaultValue defaultValue = field.getAnnotation(defaultValue.class);
        // No annotation leaves the field null rather than empty.
        if (defaultValue == null) {
            return null;
        } else {
            // The annotation text is used verbatim, with no parsing or trimming.
            return defaultValue.value();
        }
    }

    @Override
    public void handleRead(IObjectReader objectReader, Field field, Attributes attributes) throws Exception {
        objectReader.handleStringPrimitive(field);
    }

}
