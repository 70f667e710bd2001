package com.tordetia.api;

import androidx.annotation.NonNull;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * We use it to parse the server response errors as well as to catch request failures
 * and transform them into errors that could be easily handled by the app.
 */
class ApiCallbackWrapper<T> implements Callback<T> {

    private final ApiService service;
    private final ApiCallback<T> callback;

    public ApiCallbackWrapper(ApiService service, ApiCallback<T> callback) {
        this.service = Objects.requireNonNull(service);
        this.callback = Objects.requireNonNull(callback);
    }

    @Override
    public void onResponse(@NonNull Call<T> call, Response<T> response) {
        if (callback != null) {
            // A non-2xx status becomes an ApiError parsed from the error body. A success hands
            // over the body, which may be null.
            if (response.isSuccessful()) {
                callback.complete(response.body(), null);
            } else {
                callback.complete(null, service.parseApiError(response));
            }
        }
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        if (callback != null) {
            var error = new ApiError();
            error.code = "UnknownError";
            error.message = "Something went wrong";
            callback.complete(null, error);
        }
    }
}
