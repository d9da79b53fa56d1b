/*
 * Supplies defaults and reading for primitive long fields, taking the default from the field's
 * defaultValue annotation and reading through the reader's long handler.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.annotation.defaultValue;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

class LongPrimitiveNodeType implements INodeType {

    @Override
    public Object createDefault(ModelNode<?> parent, INodeFactory nodeFactory, Field field) {
        defaultValue defaultValue = field.getAnnotation(defaultValue.class);
        // A primitive cannot hold null, so a missing annotation falls back to 0L.
        if (defaultValue == null) {
            return 0L;
        } else {
            // An annotation value such as "-7" gives -7L; non-numeric text throws
            // NumberFormatException.
            return Long.parseLong(defaultValue.value());
        }
    }

    @Override
    public void handleRead(IObjectReader objectReader, Field field, Attributes attributes) throws Exception {
        objectReader.handleLongPrimitive(field);
    }

}
