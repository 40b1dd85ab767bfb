/*
 * Empty marker interface extending KotlinTypeMarker, adding no methods.
 */
package types.system;

public interface SimpleTypeMarker extends KotlinTypeMarker {

}
