/*
 * Marker interface extending TypeAttributes that declares no members of its own.
 */
package typeattributes

interface TypeAttributesMarker : TypeAttributes
