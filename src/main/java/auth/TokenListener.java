/*
 * Receives either a full TokenInfo or only a new access token.
 */
package auth;

public interface TokenListener {
    void onTokenInfo(TokenInfo tokenInfo);

    void onNewToken(String accessToken);
}
