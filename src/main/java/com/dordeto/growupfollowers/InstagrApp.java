/*
 * Keeps the client id, secret and callback URL passed to the constructor, an authentication
 * listener attached later through setListener, and the signed-in profile read through getters.
 * Every profile field starts as an empty string, so the getters give "" rather than null. The
 * nested listener interface reports the outcome of an authentication with onSuccess, or with
 * onFail and an error text.
 */
package com.dordeto.growupfollowers;

import android.content.Context;

//The Instagram account the app signs in with: its credentials, its listener and the profile it holds
public class InstagrApp {

    private Context mCtx;
    private String mClientId, mClientSecret, mCallbackUrl;
    /**
     * Null until setListener is called; a later call replaces the earlier listener.
     */
    private OAuthAuthenticationListener mListener;

    //Profile data
    private String mId = "", mName = "", mUserName = "", mUserBio = "", mUserPicture = "";
    private String mUserPosts = "", mUserFollowers = "", mUserFollows = "";

    public InstagrApp(Context context, String clientId, String clientSecret, String callbackUrl) {
        mCtx = context;
        mClientId = clientId;
        mClientSecret = clientSecret;
        mCallbackUrl = callbackUrl;
    }

    public void setListener(OAuthAuthenticationListener listener) {
        mListener = listener;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserBio() {
        return mUserBio;
    }

    public String getUserPosts() {
        return mUserPosts;
    }

    public String getUserFollowers() {
        return mUserFollowers;
    }

    public String getUserFollows() {
        return mUserFollows;
    }

    public String getUserPicture() {
        return mUserPicture;
    }

    public interface OAuthAuthenticationListener {
        void onSuccess();

        void onFail(String error);
    }
}
