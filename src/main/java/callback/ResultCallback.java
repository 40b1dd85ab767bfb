package callback;

/** A result handed back once; null when there is none. */
public interface ResultCallback<T> {
    void onResult(T data);
}
