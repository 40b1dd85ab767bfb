/*
 * Mutable holder grouping access token, refresh token and user id together.
 */
package auth;

public class TokenInfo {
    public String accessToken;
    public String refreshToken;
    public String userId;
}
