// Stand-in for AWS Cognito identity (the caching credentials provider). It keeps the logins it is
// given; refresh reaches no server.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

import java.util.HashMap;
import java.util.Map;

public class CognitoCachingCredentialsProvider {

    private Map<String, String> logins = new HashMap<>();

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }

    public synchronized void setLogins(Map<String, String> logins) {
        this.logins = new HashMap<>(logins);
    }

    public CognitoCachingCredentialsProvider withLogins(Map<String, String> logins) {
        setLogins(logins);
        return this;
    }

    public synchronized Map<String, String> getLogins() {
        return new HashMap<>(logins);
    }

    public void refresh() {
    }
}
