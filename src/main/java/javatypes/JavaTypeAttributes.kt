/*
 * Immutable set of options describing how a Java type is used; each helper returns a modified copy
 * through the data class copy, leaving the original unchanged.
 */
package javatypes

import descriptors.TypeParameter
import types.DefaultType
import components.TypeUsage

data class JavaTypeAttributes(
    val howThisTypeIsUsed: TypeUsage,
    val flexibility: Flexibility = Flexibility.INFLEXIBLE,
    val isForAnnotationParameter: Boolean = false,
    val visitedTypeParameters: Set<TypeParameter>? = null,
    val defaultType: DefaultType? = null
) {
    fun withFlexibility(flexibility: Flexibility): JavaTypeAttributes =
        copy(flexibility = flexibility)

    /**
     * A null set means nothing has been visited yet, so this starts a one-element set; otherwise
     * the parameter is added, and a repeat adds nothing.
     */
    fun withVisitedTypeParameter(typeParameter: TypeParameter) =
        copy(
            visitedTypeParameters = visitedTypeParameters?.plus(typeParameter) ?: setOf(
                typeParameter
            )
        )

    fun withDefaultType(defaultType: DefaultType?) =
        copy(defaultType = defaultType)
}
