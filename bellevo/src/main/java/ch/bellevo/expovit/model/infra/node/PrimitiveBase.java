/*
 * Base for leaf nodes that hold a single value. A value is printed as one text element only when
 * it is set, and injection copies a value from another node under the rules of an InjectionSpec.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.IXMLWriter;
import ch.bellevo.expovit.model.infra.InjectionSpec;

import org.w3c.dom.Node;

public abstract class PrimitiveBase<T extends PrimitiveBase<T>> extends NodeBase<T> implements IPrimitive<T> {

   @Override
   public void inject(T other, InjectionSpec spec) {
      // The spec can veto this target outright. Without overwrite, an initialized value is kept.
      // An uninitialized source is applied only if the spec allows it, and repair runs whenever
      // the first two checks pass.
      if (!spec.injectTarget((T) this, other)) {
         return;
      }
      if (!spec.overwrite()) {
         if (this.isInitialized()) return;
      }
      if (spec.useUninitialized() || other.isInitialized()) {
         apply(other, spec.isDirty());
      }
      repair(other, spec);
   }

   protected void repair(T other, InjectionSpec spec) {
      spec.repair(getParent(), (T) this, other);
   }

   @Override
   public void printField(Node n, IXMLWriter w, String fieldName) {
      // Unset values produce no element, so getXmlValueString only runs on initialized nodes.
      if (!isInitialized()) return;
      printInitializedField(n, w, fieldName);
   }

   protected void printInitializedField(Node n, IXMLWriter w, String fieldName) {
      w.appendTextNode(n, fieldName, getXmlValueString());
   }

   @Override
   public void apply(T other) {
      setValue(other.getValue(), true);
   }

   public void apply(T other, boolean dirty) {
      setValue(other.getValue(), dirty);
   }

   abstract String getXmlValueString();

}
