/*
 * Tree root base; its constructor marks roots mandatory, so isMandatory succeeds.
 */
package ch.bellevo.expovit.model.infra.node;

public abstract class RootNode<T extends RootNode<T>> extends ModelNode<T> implements IRootNode<T> {

   public RootNode() {
      setMandatory(true);
   }

}
