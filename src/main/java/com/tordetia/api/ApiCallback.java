package com.tordetia.api;

/**
 * Receives a request's outcome: the body with a null error, or null with an ApiError.
 */
public interface ApiCallback<T> {
    void complete(T result, ApiError error);
}
