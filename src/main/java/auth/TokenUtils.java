/*
 * Holds a static dispatchToken taking a token listener and access token.
 */
package auth;

public final class TokenUtils {
    public static void dispatchToken(TokenListener tokenListener, String accessToken) {
    }
}
