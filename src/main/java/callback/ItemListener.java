package callback;

/**
 * Listens to the items of a list: clicks and exposure, and which items are still loading.
 */
public interface ItemListener<D, H> {
    default void onItemClick(H holder) {
    }

    default void onItemShow(H holder) {
    }

    default void markLoading(H holder) {
    }

    default void markIdle(H holder) {
    }
}
