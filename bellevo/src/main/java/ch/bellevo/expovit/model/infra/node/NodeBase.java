/*
 * Common state and behaviour of model tree nodes: parent link, field name, mandatory, enabled and
 * read flags, change events and error counts. A change event starts at the node that fired it and
 * is passed up the parent chain, and each node on the way notifies its own listeners with the
 * original source. Error counts travel the same way: a node's count covers its own error plus
 * every error reported by its descendants. Each change to a count notifies that node's error
 * listeners.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.IErrorListener;
import ch.bellevo.expovit.model.infra.event.DataChanged;
import ch.bellevo.expovit.model.infra.event.IChangeInfo;
import ch.bellevo.expovit.model.infra.event.IChangeListener;
import ch.bellevo.expovit.service.validate.ErrorInfo;
import ch.bellevo.expovit.service.validate.ErrorMarker;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.NodePrototypeUtil;
import ch.bellevo.expovit.util.disposable.IDisposable;
import ch.bellevo.expovit.util.disposable.ListenerList;

import java.util.function.Function;

public abstract class NodeBase<T extends NodeBase<T>> implements INode<T> {

   private   ErrorMarker           errorMarker;
   private   boolean               ownError        = false;
   private   int                   errorCount      = 0;
   private   String                fieldName;
   /**
    * Boxed so that the unset state stays distinguishable; isMandatory asserts that a value has
    * been set.
    */
   private   Boolean               mandatory;
   private   ModelNode<?>          parent;
   private   boolean               enabled         = false;
   private   boolean               readValue       = true;
   private   ListenerList<IErrorListener>     errorListeners;
   private   ListenerList<IChangeListener>    listeners;

   /**
    * @param mandatory specifies whether this field is mandatory or not. May be null.
    */
   public void setMandatory(Boolean mandatory) {
      this.mandatory = mandatory;
   }

   @Override
   public boolean isMandatory() {
      Check.assertNotNull(mandatory, "field mandatory is null: " + getClass().getSimpleName());
      return mandatory;
   }

   @Override
   public ModelNode<?> getParent() {
      return parent;
   }

   public void setParent(ModelNode<?> parent) {
      this.parent = parent;
   }

   public Boolean getMandatory() {
      return mandatory;
   }

   @Override
   public String getFieldName() {
      return fieldName;
   }

   public void setFieldName(String fieldName) {
      this.fieldName = fieldName;
   }

   public void fireEvent(boolean dirty) {
      fireEvent(dirty ? DataChanged.DIRTY_CHANGE : DataChanged.NON_DIRTY_CHANGE);
   }

   public void fireEvent() {
      fireEvent(true);
   }

   public void fireEvent(IChangeInfo info) {
      fireEvent(this, info);
   }

   /**
    * Walks up to the root, so a listener on an ancestor hears about changes anywhere beneath it,
    * and source stays the node that changed.
    */
   private void fireEvent(INode<?> source, IChangeInfo info) {
      notifyListeners(source, info);
      NodeBase<?> parent = getParent();
      if (parent != null) {
         parent.fireEvent(source, info);
      }
   }

   /**
    * Called at each node on the way up; the default only notifies the change listeners.
    */
   protected void notifyListeners(INode<?> source, IChangeInfo info) {
      notifyChangeListeners(source, info);
   }

   private void notifyChangeListeners(INode<?> source, IChangeInfo info) {
      if (listeners == null) return;
      for (IChangeListener listener : listeners) {
         listener.changed(source, info);
      }
   }

   @Override
   public IDisposable addChangeListener(IChangeListener l) {
      return getListeners().add(l);
   }

   private ListenerList<IChangeListener> getListeners() {
      // Listener lists are created lazily, so a node that nobody observes carries none.
      if (listeners == null) {
         listeners = new ListenerList<>();
      }
      return listeners;
   }

   protected boolean isSameValue(Object o1, Object o2) {
      if (o1 == null && o2 == null)
         return true;
      if (o1 == null || o2 == null)
         return false;
      return o1.equals(o2);
   }

   /**
    * Copies the structural flags onto a copy and attaches it to the given parent; the copy keeps
    * its default error marker, error count and listeners.
    */
   public void completeCopy(NodeBase<?> result, ModelNode<?> parent) {
      result.parent      = parent;
      result.mandatory   = mandatory;
      result.fieldName   = fieldName;
      result.enabled     = enabled;
      result.readValue   = readValue;
   }

   @Override
   public String getPath() {
      // Example: a root with no field name, a child "address" and a grandchild "city" give
      // "address/city". A null parent path drops the prefix, which matches the paths
      // ModelNode.find accepts.
      String parentPath = getParentPath();
      return parentPath == null ? getFieldName() : parentPath + getFieldName();
   }

   protected String getParentPath() {
      if (parent == null) return null;
      String parentPath = parent.getPath();
      if (parentPath == null) return null;
      return parentPath + "/";
   }

   /**
    * Only the node's first own error is kept; a second setError on a node that has one is ignored
    * and not counted. A marker taken over from a descendant is replaced by the node's own.
    */
   @Override
   public void setError(ErrorMarker error) {
      if (ownError) return;
      ownError = true;
      // The own marker replaces any marker taken over from a descendant before the count is
      // raised, so incrementErrorCount keeps it.
      this.errorMarker = error;
      notifyErrorChanged();
      // Example: a child reports m, so child and parent both count 1 and show m. The parent then
      // sets p, so its marker becomes p and its count 2. Removing the child's error brings the
      // child to 0 with no marker and the parent to 1, still showing p.
      incrementErrorCount(error);
   }

   private boolean isRoot() {
      return getParent() == null;
   }

   @SuppressWarnings("unchecked")
   public <R extends ModelNode<R>> R getRoot() {
      INode<?> node = this;
      while (node.getParent() != null) {
         node = node.getParent();
      }
      return (R)node;
   }

   @Override
   public void removeError() {
      // Only an own error can be removed here; errors counted from descendants stay until those
      // descendants remove theirs.
      if (!ownError) return;
      ownError = false;
      errorMarker = null;
      notifyErrorChanged();
      decrementErrorCount();
   }

   public void decrementErrorCount() {
      decrementErrorCount(1);
   }

   public void decrementErrorCount(int amount) {
      // Subtracts amount at this node and at every ancestor. A count that reaches zero clears its
      // marker, and a negative count fails the assertion.
      errorCount -= amount;
      Check.assertTrue(errorCount >= 0, "invalid errorCount", errorCount, ". Decremented by ", amount);
      if (errorCount == 0) {
         errorMarker = null;
      }
      notifyErrorChanged();
      NodeBase<?> parent = getParent();
      if (parent != null) {
         parent.decrementErrorCount(amount);
      }
   }

   private void incrementErrorCount(ErrorMarker errorMarker) {
      // The first marker to arrive stays as the node's message until the count drops to zero or an
      // own error replaces it.
      if (this.errorMarker == null) {
         this.errorMarker = errorMarker;
      }
      errorCount++;
      notifyErrorChanged();
      NodeBase<?> parent = getParent();
      if (parent != null) {
         parent.incrementErrorCount(errorMarker);
      }
   }

   public IDisposable addErrorListener(IErrorListener l) {
      return getErrorListeners().add(l);
   }

   private ListenerList<IErrorListener> getErrorListeners() {
      if (errorListeners == null)
         errorListeners = new ListenerList<>();
      return errorListeners;
   }

   private void notifyErrorChanged() {
      if (errorListeners == null) return;
      ErrorInfo info = getErrorInfo();
      for (IErrorListener l : errorListeners) {
         l.change(info);
      }
   }

   @Override
   public ErrorInfo getErrorInfo() {
      // The message is null when no marker is held.
      return new ErrorInfo(errorCount, errorMarker == null ? null : errorMarker.getMessage());
   }

   @Override
   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      // Setting the current value fires nothing; a real change fires a dirty event up the tree.
      if (this.enabled == enabled) return;
      this.enabled = enabled;
      fireEvent(DataChanged.DIRTY_CHANGE);
   }

   @Override
   public boolean isReadValue() {
      return readValue;
   }

   public void setReadValue(boolean readValue) {
      this.readValue = readValue;
   }

   /**
    * Empty hook that ModelNode.getCopy runs on a finished copy; subclasses may override it.
    */
   public void postConstructionNotification() {  }

   @Override
   public boolean isFieldName(String fieldName) {
      if (getFieldName() == null) return false;
      return getFieldName().equals(fieldName);
   }

   @Override
   public <R extends INode<R>> boolean isField(Class<R> clazz, Function<R, INode<?>> provider) {
      // Compares this node's field name with that of the sub node that provider picks from a
      // prototype of clazz, obtained through NodePrototypeUtil. This lets a node be identified
      // through a typed accessor instead of a string.
      INode<? extends INode<?>> field = (INode<? extends INode<?>>) NodePrototypeUtil.getSubNodeFromPrototype(clazz, provider);
      return isFieldName(field.getFieldName());
   }

}
