/*
 * Declares a type projection with a star flag, a projection kind, a projected type, and
 * substitution through ff.h_2 that yields a TypeProjection.
 */
package types;

import org.jetbrains.annotations.NotNull;

import types.d0_2;
import types.k1;
import types2.l_2;

public interface TypeProjection extends l_2 {
	boolean isStarProjection();

	@NotNull
	k1 getProjectionKind();

	@NotNull
	d0_2 getType();

	@NotNull
	TypeProjection substitute(@NotNull ff.h_2 substitutor);
}
