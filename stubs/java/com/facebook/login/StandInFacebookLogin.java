// Stand-in for Facebook's sign-in and Graph API (the SDK is served, but neither can be reached here): nobody is signed in unless a test set an account.
package com.facebook.login;

public final class StandInFacebookLogin {
    private static String sToken;
    private static String sAlbums;

    private StandInFacebookLogin() {
    }

    /** A test signs in a Facebook account; albumsJson is what Graph's me/albums?fields=name,photos{picture,source} answers. */
    public static void setAccount(String token, String albumsJson) {
        sToken = token;
        sAlbums = albumsJson;
    }

    /** The token of the account signed in, null if not signed in. */
    public static String getToken() {
        return sToken;
    }

    /** Graph me/albums for this token: {"data":[...]}, or null when the token is not the one signed in. */
    public static String getAlbums(String token) {
        return token != null && token.equals(sToken) ? sAlbums : null;
    }
}
