// Stand-in for Facebook's sign-in and Graph API (the SDK is served, but neither can be reached here): nobody is signed in unless
// a test or the start setting norrovel.facebook names an account.
package com.facebook.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.UUID;

public final class StandInFacebookLogin {
    /** Graph's me?fields=id,name,email,birthday,picture,albums{name,photos{picture,source}} for the account named */
    private static JSONObject sMe;

    private StandInFacebookLogin() {
    }

    /** A test names the account that signs in: what Graph's me answers for it (see sMe); null for none. */
    public static void setAccount(String meJson) {
        sMe = meJson == null ? null : JSON.parseObject(meJson);
    }

    /** The sign-in: the account named (by a test, else in the file that -Dnorrovel.facebook names) signs in and its token
     *  becomes the SDK's current one, as LoginManager's sign-in makes it; null when none is named (the user cancels). */
    public static String getToken() {
        String file = System.getProperty("norrovel.facebook");
        if (sMe == null && file != null) {
            try {
                sMe = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (sMe == null) {
            return null;
        }
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current == null || !current.getUserId().equals(sMe.getString("id"))) {
            // The token is a random UUID, not one Facebook issued; Graph itself would refuse it.
            AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), FacebookSdk.getApplicationId(),
                    sMe.getString("id"), Arrays.asList("public_profile", "email", "user_birthday", "user_photos"), null,
                    AccessTokenSource.WEB_VIEW, null, null));
        }
        return AccessToken.getCurrentAccessToken().getToken();
    }

    /** Graph me (id, name, email, birthday MM/DD/YYYY, picture.data.url) for this token, null when it is not the one signed in. */
    public static String getMe(String token) {
        return signedIn(token) ? sMe.toJSONString() : null;
    }

    /** Graph me/albums for this token: {"data":[...]}, or null when the token is not the one signed in. */
    public static String getAlbums(String token) {
        return signedIn(token) && sMe.containsKey("albums") ? sMe.getJSONObject("albums").toJSONString() : null;
    }

    private static boolean signedIn(String token) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        return sMe != null && token != null && current != null && token.equals(current.getToken());
    }
}
