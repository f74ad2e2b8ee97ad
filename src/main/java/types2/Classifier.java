/*
 * Subtype of TypeElement that declares no members of its own.
 */
package types2;

public interface Classifier extends TypeElement {
}
