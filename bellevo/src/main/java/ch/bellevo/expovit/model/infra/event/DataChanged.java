package ch.bellevo.expovit.model.infra.event;

/**
 * Change info telling whether a data change dirtied the model.
 *
 */
public class DataChanged implements IChangeInfo {

    /**
     * A change info signalling, that this data change was dirtying
     * the model.
     */
    public final static DataChanged DIRTY_CHANGE = new DataChanged(true);

    /**
     * A change info signalling, that this data change was not dirtying
     * the model.
     */
    public final static DataChanged NON_DIRTY_CHANGE = new DataChanged(false);

    /**
     * Fixed at construction; the two shared constants are the only instances.
     */
    private final boolean dirty;

    /**
     * Private so that only the two constants exist and callers can compare them by identity.
     */
    private DataChanged(final boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

}
