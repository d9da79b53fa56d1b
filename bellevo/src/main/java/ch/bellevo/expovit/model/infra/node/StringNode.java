/*
 * Concrete string leaf node; its constructors default to an empty value and unlimited length.
 */
package ch.bellevo.expovit.model.infra.node;

public final class StringNode extends StringNodeBase<StringNode> {

   public StringNode() {
      super("", Integer.MAX_VALUE);
   }

   public StringNode(int maxLength) {
      super("", maxLength);
   }

   public StringNode(String value) {
      super(value);
   }

   public StringNode(String value, int maxLength) {
      super(value, maxLength);
   }

   @Override
   protected StringNode createInstance() {
      return new StringNode(getValue(), getMaxLength());
   }

}
