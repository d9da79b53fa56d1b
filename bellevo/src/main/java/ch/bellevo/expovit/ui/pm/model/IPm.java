/*
 * Declares no members, so implementing it adds no obligations.
 */
package ch.bellevo.expovit.ui.pm.model;

public interface IPm {

}
