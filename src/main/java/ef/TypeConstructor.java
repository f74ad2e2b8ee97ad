/*
 * Declares what a type constructor offers: its parameter list, substitution through a given
 * substitutor, and several accessors named by letters.
 */
package ef;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import types2.m_2;
import nd.b1_2;

public interface TypeConstructor extends m_2 {
	@NotNull
	List<b1_2> getParameters();

	@NotNull
	Collection<d0_2> i();

	@NotNull
	kd.h_2 j();

	/**
	 * Returns a TypeConstructor rewritten through the given substitutor, never null.
	 */
	@NotNull
	TypeConstructor substitute(@NotNull ff.h_2 substitutor);

	nd.h_2 l();

	boolean m();
}
