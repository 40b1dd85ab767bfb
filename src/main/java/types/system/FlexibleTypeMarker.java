/*
 * Empty marker interface placed under KotlinTypeMarker, with no declared methods.
 */
package types.system;

public interface FlexibleTypeMarker extends KotlinTypeMarker {
}
