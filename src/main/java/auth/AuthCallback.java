/*
 * Reports auth outcome: a user id, or an error type with server message.
 */
package auth;

public interface AuthCallback {
    void onSuccess(String userId);

    void onError(String errorType, String serverErrorMsg);
}
