/*
 * Empty interface refining FlexibleTypeMarker; it declares nothing further.
 */
package types.system;

public interface DynamicTypeMarker extends FlexibleTypeMarker {
}
