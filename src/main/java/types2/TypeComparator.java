package types2;

import org.jetbrains.annotations.NotNull;

/**
 * Single method deciding whether two non-null Members count as equal.
 */
public interface TypeComparator {
    boolean areEqual(@NotNull Member a, @NotNull Member b);
}
