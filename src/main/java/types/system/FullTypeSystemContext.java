package types.system;

/**
 * Joins ExtendedTypeSystemContext and TypeSystemContext, declaring no further methods.
 */
public interface FullTypeSystemContext extends ExtendedTypeSystemContext, TypeSystemContext {
}
