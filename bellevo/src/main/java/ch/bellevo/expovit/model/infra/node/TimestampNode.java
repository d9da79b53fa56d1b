/*
 * Leaf node holding an optional Date, where null means not initialized. In XML the date is stored
 * as milliseconds since the epoch, and parseValue reads that form back. Text that does not parse
 * clears the value and is logged. Display strings come from DateUtil formats, and compareTo orders
 * unset values first.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.ITraversal;
import ch.bellevo.expovit.model.infra.LoggingContext;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.util.DateUtil;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class TimestampNode extends PrimitiveBase<TimestampNode> implements Comparable<TimestampNode> {

   private Date value;

   public TimestampNode() {
      this(null);
   }

   public TimestampNode(Date date) {
      this.value = date;
   }

   @Override
   String getXmlValueString() {
      // Example: the epoch instant prints "0". Reached only for initialized nodes, since
      // printField skips unset ones.
      return Long.toString(getValue().getTime());
   }

   @Override
   public void parseValue(LoggingContext ctx, String str) {
      try {
         setValue(new Date(Long.parseLong(str)), true);
      } catch (NumberFormatException e) {
         setValue(null, true);
         ctx.log(getPath() + Services.getText("612") + str);
      }
   }

   public void setValue(Date value, boolean dirty) {
      if (isSameValue(this.value, value)) return;
      this.value = value;
      fireEvent(dirty);
   }

   @Override
   public boolean isInitialized() {
      return value != null;
   }

   @Override
   public Date getValue() {
      return value;
   }

   public String getEzvDate() {
      return DateUtil.formatEzvDate(value);
   }

   public String getDate() {
      return DateUtil.formatDate(value);
   }

   @Override
   public TimestampNode getCopy(ModelNode<?> parent) {
      // The copy refers to the same Date object as this node.
      TimestampNode result = new TimestampNode(value);
      super.completeCopy(result, parent);
      return result;
   }

   @Override
   public boolean isEqual(TimestampNode other) {
      return isSameValue(value, other.value);
   }

   @Override
   public String getStringValue() {
      // Returns an empty string when no date is set.
      if (! isInitialized()) return "";
      return DateUtil.getDateFormat().format(value);
   }

   @Override
   public void setValue(Object value, boolean dirty) {
      setValue((Date)value, dirty);
   }

   @Override
   public String toString() {
      return getStringValue();
   }

   @Override
   public void traverse(ITraversal traversal) {
      traversal.visit(this);
   }

   @Override
   public void cumulate(TimestampNode other) {
      // nothing to merge
   }

   @Override
   public void clear() {
      setValue((Date)null, true);
   }

   @Override
   public int compareTo(@NotNull TimestampNode o) {
      // Unset timestamps sort before any set one, and two unset ones compare equal.
      if (! isInitialized() && !o.isInitialized()) return 0;
      if (isInitialized() && !o.isInitialized()) return 1;
      if (! isInitialized() && o.isInitialized()) return -1;
      return this.value.compareTo(o.getValue());
   }


}
