/*
 * Subtype of Classifier that declares no members of its own.
 */
package types2;

public interface DerivedClassifier extends Classifier {
}
