/*
 * Leaf node holding a string, where an empty string means not initialized. setValue optionally
 * trims a new value and passes it through a validator before storing it and firing a change event.
 * parseValue also cuts input to the maximum length and logs what was cut, or logs when non-empty
 * input left the value empty.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.ITraversal;
import ch.bellevo.expovit.model.infra.LoggingContext;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.util.Check;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class StringNodeBase<T extends StringNodeBase<T>> extends PrimitiveBase<StringNodeBase<T>> {

   @NotNull
   private String value;
   private int maxLength;
   private boolean trimmed = false;
   protected IStringNodeValidator validator;

   public StringNodeBase(String value) {
      this(value, Integer.MAX_VALUE);
   }

   public StringNodeBase(@Nullable String value, int maxLength) {
      // A null argument becomes "", as it also does in setValue.
      this.value = value == null ? "" : value;
      this.maxLength = maxLength;
      // maxLength must be positive; it is not applied to the initial value.
      Check.assertTrue(maxLength > 0, "invalid length:", maxLength);
   }

   @Override
   public String getStringValue() {
      return getValue();
   }

   @Override
   public void parseValue(LoggingContext ctx, String str) {
      Check.assertNotNull(str);
      if (str.length() > getMaxLength()) {
         // Example: maxLength 3 and input "abcdef" logs "abc|def" with the bar marking the cut,
         // then stores "abc".
         String logStr = str.substring(0, getMaxLength()) + "|" + str.substring(getMaxLength());
         ctx.log(getPath() + String.format(Services.getText("611"), getMaxLength()) + logStr);
         str = str.substring(0, getMaxLength());
      }
      setValue(str, true);
      // Logged when non-empty input leaves an empty value, as happens when the validator turns it
      // into "".
      if (! str.isEmpty() && getValue().isEmpty()) {
         ctx.log(getPath() + Services.getText("610") + str);
      }
   }

   public void setValue(String value) {
      setValue(value, true);
   }

   public void setValue(String value, boolean dirty) {
      if (value == null) {
         value = "";
      }
      // An equal value returns before trimming and validation, so no event fires.
      if (isSameValue(this.value, value)) return;
      if (trimmed) {
         value = value.trim();
      }
      if (validator != null) {
         // The validator receives the new and the old value and returns what is actually stored.
         value = validator.validate(value, this.value);
      }
      this.value = value;
      fireEvent(dirty);
   }

   public int getMaxLength() {
      return maxLength;
   }

   public void setMaxLength(int maxLength) {
      this.maxLength = maxLength;
   }

   @Override
   public boolean isInitialized() {
      return !value.isEmpty();
   }

   @Override
   String getXmlValueString() {
      return getStringValue();
   }

   @Override
   public @NotNull String getValue() {
      return value;
   }

   @Override
   public String toString() {
      return getValue();
   }

   @Override
   public void setValue(Object value, boolean dirty) {
      setValue((String)value, dirty);
   }

   public IStringNodeValidator getValidator() {
      return validator;
   }

   public void setValidator(IStringNodeValidator validator) {
      this.validator = validator;
   }

   public void setTrimmed(boolean trimmed) {
      this.trimmed = trimmed;
   }

   @Override
   public T getCopy(ModelNode<?> parent) {
      T result = createInstance();
      // The validator is shared with the copy; value and maximum length come from createInstance.
      result.validator = validator;
      super.completeCopy(result, parent);
      return result;
   }

   protected abstract T createInstance();

   @Override
   public boolean isEqual(StringNodeBase<T> other) {
      return isSameValue(value, other.value);
   }

   @Override
   public void traverse(ITraversal traversal) {
      traversal.visit(this);
   }

   @Override
   public void clear() {
      setValue("", true);
   }

   @Override
   public void cumulate(StringNodeBase<T> other) {
      // Cumulation only fills an empty value; a value that is already set is kept.
      if (isInitialized()) return;
      apply(other);
   }

   public boolean isEmpty() {
      return "".equals(value);
   }
}
