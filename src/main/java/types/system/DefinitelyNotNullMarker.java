/*
 * Method-free marker interface extending TypeConstructorMarker, adding no members.
 */
package types.system;

public interface DefinitelyNotNullMarker extends TypeConstructorMarker {
}
