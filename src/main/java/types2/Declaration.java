/*
 * Subtype of Member that declares no members of its own.
 */
package types2;

public interface Declaration extends Member {
}
