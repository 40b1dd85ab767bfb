/*
 * Empty marker interface extending TypeConstructorMarker, declaring nothing further.
 */
package types.system;

public interface TypeSubstitutionMarker extends TypeConstructorMarker {
}
