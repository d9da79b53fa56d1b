package ch.bellevo.expovit.model.infra.event;

/**
 * Extra information passed with a change event; only dirtiness is defined here.
 */
public interface IChangeInfo {

    /**
     * if true, a data value in the model changed, and the model is dirty.
     */
    boolean isDirty();

}
