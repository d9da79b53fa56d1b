/*
 * Declares an empty class with no members.
 */
package ch.bellevo.expovit.service.text.data;

public class ResourceLocator {
}
