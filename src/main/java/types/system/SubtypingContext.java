/*
 * Declares a single query: whether one simple type subtypes another.
 */
package types.system;

import org.jetbrains.annotations.NotNull;

public interface SubtypingContext {
    boolean isSubtypeOf(@NotNull SimpleTypeMarker subType, @NotNull SimpleTypeMarker superType);
}
