/*
 * Empty marker interface extending TypeConstructorMarker, with no own methods.
 */
package types.system;

public interface TypeParameterMarker extends TypeConstructorMarker {
}
