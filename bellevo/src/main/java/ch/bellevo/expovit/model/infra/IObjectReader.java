/*
 * Callback set for reading an object from XML. Each handle method receives the reflected Field of
 * the member being read, with one method per member kind, ranging from strings, lists and nested
 * objects to files and plain primitives. Only handleList and handleObject also get the SAX
 * Attributes of the element, and only the first five methods may throw checked exceptions.
 */
package ch.bellevo.expovit.model.infra;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

public interface IObjectReader {

    public void handleString(Field field) throws Exception;

    public void handleBinary(Field field) throws Exception;

    public void handleInteger(Field field) throws Exception;

    public void handleList(Field field, Attributes attributes) throws Exception;

    public void handleObject(Field field, Attributes attributes) throws Exception;

    public void handleEnum(Field field);

    public void handleSelection(Field field);

    public void handleDate(Field field);

    public void handleDateTime(Field field);

    public void handleEdecDate(Field field);

    public void handleTimestamp(Field field);

    public void handleDecimal(Field field);

    public void handleBoolean(Field field);

    public void handleEnumPrimitive(Field field);

    public void handleBooleanPrimitive(Field field);

    public void handleIntegerPrimitive(Field field);

    public void handleDoublePrimitive(Field field);

    public void handleTimestampPrimitive(Field field);

    public void handleStringPrimitive(Field field);

    public void handleLongPrimitive(Field field);

    public void handleFile(Field field);

}
