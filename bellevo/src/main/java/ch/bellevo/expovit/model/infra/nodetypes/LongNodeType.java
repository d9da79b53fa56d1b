/*
 * Supplies defaults and reading for boxed Long fields, with the default taken from the field's
 * defaultValue annotation.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.annotation.defaultValue;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

class LongNodeType implements INodeType {

    @Override
    public Object createDefault(ModelNode<?> parent, INodeFactory nodeFactory, Field field) {
        defaultValue defaultValue = field.getAnnotation(defaultValue.class);
        // Without the annotation the boxed field starts as null, unlike the primitive variant,
        // which starts at 0.
        if (defaultValue == null) {
            return null;
        } else {
            // Throws NumberFormatException if the text is not a valid long; for example "42" gives
            // 42L.
            return Long.parseLong(defaultValue.value());
        }
    }

    @Override
    public void handleRead(IObjectReader objectReader, Field field, Attributes attributes) throws Exception {
        objectReader.handleLongPrimitive(field);
    }

}
