/*
 * Empty marker interface extending SimpleTypeMarker, declaring nothing else.
 */
package types.system;

public interface IntersectionTypeMarker extends SimpleTypeMarker {
}
