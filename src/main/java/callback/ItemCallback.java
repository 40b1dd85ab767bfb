package callback;

/**
 * What an item of a list tells its host: clicked, shown, its content loaded or failed, and its
 * loading started or ended. H is the holder that reports; every step has a default.
 */
public interface ItemCallback<D, H> {
    default void onItemClick(H holder) {
    }

    default void onItemShow(H holder) {
        onItemExpose(holder);
    }

    default void onItemExpose(H holder) {
    }

    default void onLoaded(H holder) {
    }

    default void onFailed(H holder) {
    }

    default void onLoadStart(H holder) {
    }

    default void onLoadEnd(H holder) {
    }
}
