/*
 * Empty marker interface refining SimpleTypeMarker, with no methods declared.
 */
package types.system;

public interface DenotableTypeMarker extends SimpleTypeMarker {
}
