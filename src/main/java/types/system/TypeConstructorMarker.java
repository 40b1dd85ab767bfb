/*
 * Root constructor marker interface here, declaring no methods at all.
 */
package types.system;

public interface TypeConstructorMarker {
}
