/*
 * Empty marker interface extending FlexibleTypeMarker, with no members.
 */
package types.system;

public interface RawTypeMarker extends FlexibleTypeMarker {
}
