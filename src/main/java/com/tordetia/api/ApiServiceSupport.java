/*
 * Supplies ApiService with its base URL, read once, and with the auth token and header values,
 * read for every request.
 */
package com.tordetia.api;

public interface ApiServiceSupport {

    String getUserAgent();

    String getAcceptLanguage();

    String getBaseUrl();

    String getAuthToken();

    void setAuthToken(String authToken);

    String getCurrentTeamId();

    String getDeviceId();

    boolean isTestLab();
}
