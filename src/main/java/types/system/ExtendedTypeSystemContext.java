/*
 * Sub-interface of TypeSystemContext that adds no methods of its own.
 */
package types.system;

public interface ExtendedTypeSystemContext extends TypeSystemContext {
}
