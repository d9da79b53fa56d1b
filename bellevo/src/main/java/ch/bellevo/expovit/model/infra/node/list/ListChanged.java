/*
 * Abstract base of the list change events, with no members beyond IChangeInfo.
 */
package ch.bellevo.expovit.model.infra.node.list;

import ch.bellevo.expovit.model.infra.event.IChangeInfo;

public abstract class ListChanged implements IChangeInfo {

}
