/*
 * Subtype of TypeNode that declares no members of its own.
 */
package types2;

public interface Typed extends TypeNode {
}
