/*
 * Base for composite model nodes whose children are the persistable fields that ReflectionUtil
 * reports for the runtime class. Printing, copying, applying, comparing, traversing, cumulating
 * and injecting each loop over those fields by reflection. Each loop splits them into INode
 * children, which are handled recursively, and other values, which are handled directly. find and
 * findAll resolve slash-separated field-name paths by descending through child ModelNodes. find
 * also accepts an indexed list step, and findAll fans out over every entry of a list.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.ITraversal;
import ch.bellevo.expovit.model.infra.IXMLWriter;
import ch.bellevo.expovit.model.infra.InjectionSpec;
import ch.bellevo.expovit.model.infra.node.list.ListNode;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.ReflectionUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class ModelNode<T extends ModelNode<T>> extends NodeBase<T> {

   /**
    * Matches a path step such as "items[3]" and captures the field name and the index. The
    * brackets should hold digits: an empty index such as "items[]" also matches and then reaches
    * Integer.parseInt(""), which throws NumberFormatException.
    */
   private static final Pattern LIST_QUALIFIER = Pattern.compile("(.*)\\[(\\d*)\\]");

   @Override
   public void printField(Node n, IXMLWriter w, String fieldName) throws Exception {
      Element elem = printModelNode(n, w, fieldName);
      printFields(elem, w);
   }

   protected Element printModelNode(Node n, IXMLWriter w, String fieldName) {
      Element elem = w.createElement(n, fieldName);
      w.setEnabled(elem, this);
      return elem;
   }

   protected void printFields(Node elem, IXMLWriter w) throws Exception {
      // Each primitive type is read with its typed getter so that the matching printPrimitive
      // overload receives an unboxed value; enums, nested nodes and other objects are handled
      // after the primitives.
      List<Field> fields = ReflectionUtil.getPersistableFieldListForClass(getClass());
      for (final Field field : fields) {
         String fieldName = field.getName();
         Class<?> fieldType = field.getType();
         if (fieldType == boolean.class) {
            w.printPrimitive(elem, field.getBoolean(this), fieldName);
            continue;
         }
         if (fieldType == byte.class) {
            w.printPrimitive(elem, field.getByte(this), fieldName);
            continue;
         }
         if (fieldType == char.class) {
            w.printPrimitive(elem, field.getChar(this), fieldName);
            continue;
         }
         if (fieldType == int.class) {
            w.printPrimitive(elem, field.getInt(this), fieldName);
            continue;
         }
         if (fieldType == long.class) {
            w.printPrimitive(elem, field.getLong(this), fieldName);
            continue;
         }
         if (fieldType == float.class) {
            w.printPrimitive(elem, field.getFloat(this), fieldName);
            continue;
         }
         if (fieldType == double.class) {
            w.printPrimitive(elem, field.getDouble(this), fieldName);
            continue;
         }
         if (Enum.class.isAssignableFrom(fieldType)) {
            w.printPrimitive(elem, (Enum<?>)field.get(this), fieldName);
            continue;
         }
         Object obj = field.get(this);
         // A null reference is skipped, so an unset object field leaves no element in the output.
         if (obj == null)
            continue;
         // Child nodes print themselves recursively under this element, using the field name as
         // their element name.
         if (obj instanceof INode<?>) {
            ((INode<?>)obj).printField(elem, w, fieldName);
         } else {
            w.printNonNodeField(elem, obj, fieldName);
         }
      }

   }

   public IntegralNode findIntegral(String path) {
      // Casts whatever find returns, so a node of another type at that path throws
      // ClassCastException.
      return (IntegralNode)find(path);
   }

   public StringNodeBase<?> findString(String path) {
      return (StringNodeBase<?>) find(path);
   }

   public INode<?> find(String path) {
      // Example: "address/lines[2]/text" reads field address, then element 2 of its list field
      // lines, then that element's field text. A null or empty path fails the Check assertions.
      Check.assertNotNull(path);
      Check.assertFalse(path.isEmpty(), "empty path");
      String[] parts = path.split("/");
      return find(parts, 0);
   }

   public List<INode<?>> findAll(String path) {
      Check.assertNotNull(path);
      // Unlike find, an empty path yields an empty list rather than failing. Index qualifiers are
      // not parsed here, so a step that names a list field visits every entry.
      if (path.isEmpty()) {
         return new ArrayList<>();
      }
      String[] parts = path.split("/");
      ArrayList<INode<?>> result = new ArrayList<>();
      findAll(parts, 0, result);
      return result;
   }

   @SuppressWarnings("unchecked")
   public void findAll(String[] paths, int depth, ArrayList<INode<?>> result) {
      // The node for the current step is looked up by field name only; findNextAll then either
      // collects it or descends.
      INode<?> node = ReflectionUtil.getField(this, paths[depth]);
      findNextAll(paths, depth, node, result);
   }

   @SuppressWarnings({"unchecked", "rawtypes"})
   private void findNextAll(String[] paths, int depth, INode<?> node, ArrayList<INode<?>> result) {
      // At the last segment the node itself is collected, even when it is a list. So "orders"
      // returns the list node, while "orders/date" returns one date node per entry.
      if (depth == paths.length-1) {
         result.add(node);
         return;
      }
      if (node instanceof ListNode<?>) {
         for (ListEntry<?> entry : (Iterable<ListEntry<?>>) (ListNode) node) {
            entry.findAll(paths, depth+1, result);
         }
      } else {
         ((ModelNode<?>)node).findAll(paths, depth+1, result);
      }
   }

   private INode<?> find(String[] paths, int depth) {
      Matcher matcher = LIST_QUALIFIER.matcher(paths[depth]);
      // An indexed step goes through findListElement; a plain step is a reflective field lookup.
      if (matcher.matches()) {
         return findListElement(paths, depth, matcher.group(1), Integer.parseInt(matcher.group(2)));
      }
      INode<?> node = ReflectionUtil.getField(this, paths[depth]);
      return findNext(paths, depth, node);
   }

   private INode<?> findNext(String[] paths, int depth, INode<?> node) {
      if (depth == paths.length-1) {
         return node;
      }
      // Intermediate nodes must be ModelNodes, so a primitive in the middle of a path makes this
      // cast throw.
      return ((ModelNode<?>)node).find(paths, depth+1);
   }

   private INode<?> findListElement(String[] paths, int depth, String fieldName, int pos) {
      @SuppressWarnings("unchecked")
      ListNode<?> list = (ListNode<?>) ReflectionUtil.getField(this, fieldName);
      // An index past the end returns null instead of throwing, for example "lines[5]" on a
      // three-element list.
      if (pos >= list.size()) return null;
      if (depth == paths.length-1) {
         return list.get(pos);
      }
      return findNext(paths, depth, list.get(pos));
   }

   private boolean isFieldOfNodeType(Field f) {
      return INode.class.isAssignableFrom(f.getType());
   }

   /**
    * The copy is built through the class's no-argument constructor, so each concrete subclass
    * needs one that reflection can call. Node fields are deep-copied with the new instance as
    * their parent, and other fields are assigned by reference. completeCopy then carries over the
    * parent, mandatory, field name, enabled and read flags before the post-construction hook runs.
    */
   @Override
   public T getCopy(ModelNode<?> parent) {
      T result = createInstance();
      List<Field> fields = getPersistableFieldList();
      for (Field field : fields) {
         if (isFieldOfNodeType(field)) {
            setCopyOfField(result, field);
         } else {
            setCopyOfNonNodeField(result, field);
         }
      }
      completeCopy(result, parent);
      result.postConstructionNotification();
      return result;
   }

   private void setCopyOfField(T obj, Field field) {
      try {
         field.set(obj, (getNode(field, this)).getCopy(obj));
      } catch (Exception e) {
         Check.fail(e, "Failed to copy field " + field);
      }
   }

   private void setCopyOfNonNodeField(T obj, Field field) {
      try {
         field.set(obj, field.get(this));
      } catch (Exception e) {
         Check.fail(e, "Failed to copy primitive field " + field);
      }
   }

   @SuppressWarnings("unchecked")
   private T createInstance() {
      try {
         Class<T> aClass = (Class<T>)getClass();
         return aClass.getDeclaredConstructor().newInstance();
      } catch (Exception e) {
         throw Check.fail(e);
      }
   }

   @Override
   public void apply(T other) {
      // Node children apply recursively and other fields are assigned from other by reference;
      // this node's enabled flag is left as it is.
      List<Field> fields = getPersistableFieldList();
      for (Field field : fields) {
         if (isFieldOfNodeType(field)) {
            getNode(field, this).apply(getNode(field, other));
         } else {
            try {
               field.set(this, field.get(other));
            } catch (Exception e) {
               Check.fail(e, "Failed to apply primitive field " + field);
            }
         }
      }
   }

   @Override
   public boolean isEqual(T other) {
      // Fields are compared first, nested nodes recursively and other values null-safely with
      // equals on their boxed values. The enabled flags decide only once every field matches.
      List<Field> fields = getPersistableFieldList();
      for (Field field : fields) {
         if (isFieldOfNodeType(field)) {
            if (!getNode(field, other).isEqual(getNode(field, this))) {
               return false;
            }
         } else {
            try {
               if (! primitiveEquals(field.get(this), field.get(other))) {
                  return false;
               }
            } catch (Exception e) {
               Check.fail(e, "Failed to check equality for field " + field);
            }
         }
      }
      return this.isEnabled() == other.isEnabled();
   }

   private <E> boolean primitiveEquals(E fieldA, E fieldB) {
      if (fieldA == fieldB)
         return true;
      if (fieldA == null)
         return false;
      return fieldA.equals(fieldB);
   }

   @Override
   public void traverse(ITraversal traversal) {
      // When the traversal declines children, no fields are visited; non-node fields are never
      // passed to the traversal.
      if (! traversal.visitChildren(this))
         return;
      List<Field> fields = getPersistableFieldList();
      for (Field field : fields) {
         if (!isFieldOfNodeType(field)) {
            continue;
         }
         getNode(field, this).traverse(traversal);
      }
   }

   private <E extends INode<E>> E getNode(Field field, ModelNode<?> parent) {
      // The unchecked cast lets callers use the child with its own type parameter; reflection
      // failures become Check.fail errors.
      if (! isFieldOfNodeType(field)) {
         throw new IllegalArgumentException("Field must be of type INode: " + field);
      }
      try {
         @SuppressWarnings("unchecked")
         E result = (E)field.get(parent);
         return result;
      } catch (Exception e) {
         throw Check.fail(e);
      }
   }

   @Override
   public void cumulate(T other) {
      // enabled can only be switched on here, never off, so merging a disabled node keeps this
      // node's state.
      if (other.isEnabled()) {
         setEnabled(other.isEnabled());
      }
      List<Field> fields = getPersistableFieldList();
      for (Field field : fields) {
         if (!isFieldOfNodeType(field)) {
            continue;
         }
         getNode(field, this).cumulate(getNode(field, other));
      }
   }

   @Override
   public void inject(T other, InjectionSpec spec) {
      // With useUninitialized the enabled flag is copied even when other is disabled; otherwise it
      // can only be switched on.
      if (spec.useUninitialized() || other.isEnabled()) {
         setEnabled(other.isEnabled());
      }
      List<Field> fields = getPersistableFieldList();
      for (Field field : fields) {
         if (!isFieldOfNodeType(field)) {
            continue;
         }
         getNode(field, this).inject(getNode(field, other), spec);
      }
   }

   private List<Field> getPersistableFieldList() {
      return ReflectionUtil.getPersistableFieldListForClass(getClass());
   }

}
