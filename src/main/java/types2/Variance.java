/*
 * Three variances. toString returns the label given to each constant rather than the constant's
 * name.
 */
package types2;

import org.jetbrains.annotations.NotNull;

public enum Variance {
    IN("in"),
    OUT("out"),
    INV("");
    private final @NotNull String label;

    Variance(String label) {
        this.label = label;
    }
    @Override
    public @NotNull String toString() {
        return label;
    }
}
