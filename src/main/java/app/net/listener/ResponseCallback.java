package app.net.listener;

/**
 * Receives the answer of one API call; null means the server could not be reached.
 */
public interface ResponseCallback<T> {
    void onResult(T response);
}
