/*
 * Gives every TypeProjection value-style equals, hashCode and toString, built only from
 * isStarProjection, getProjectionKind and getType.
 */
package types;

import types.f1_2;
import types.k1;

public abstract class TypeProjectionBase implements TypeProjection {
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof TypeProjection)) return false;

		TypeProjection that = (TypeProjection) o;
		if (isStarProjection() != that.isStarProjection()) return false;
		if (getProjectionKind() != that.getProjectionKind()) return false;
		if (!getType().equals(that.getType())) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// The hash starts from the kind, then mixes in 19 when f1_2.w accepts the type, 17 for a
		// star projection, and otherwise the type's own hash.
		int result = getProjectionKind().hashCode();

		if (f1_2.w(getType())) {
			result = 31 * result + 19;
		} else {
			result = 31 * result + (isStarProjection() ? 17 : getType().hashCode());
		}

		return result;
	}

	@Override
	public String toString() {
		// Prints "*" for a star projection, the bare type when the kind is INVARIANT, and
		// otherwise the kind, a space, then the type.
		return isStarProjection()
			   ? "*"
			   : getProjectionKind() == k1.INVARIANT
				 ? getType().toString()
				 : getProjectionKind() + " " + getType();
	}
}
