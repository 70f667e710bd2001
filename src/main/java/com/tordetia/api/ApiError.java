/*
 * Holds a server error body or a locally made failure, and turns its string code into an enum so
 * callers can switch on Code values.
 */
package com.tordetia.api;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.tordetia.models.ApiModel;

public class ApiError implements ApiModel {

    @Expose
    String code;

    @Expose
    String message;

    @Expose
    Object details;

    ApiError(String code, String message, Object details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    /**
     * Used when no body could be parsed; with a null code it reports Code.UNKNOWN.
     */
    ApiError() {
        this(null, null, null);
    }

    public String getMessage() {
        return this.message;
    }

    private String getCode() {
        return code;
    }

    /**
     * Obtaining an Error code as an enum value  to eliminate string comparisons in the app.
     */
    public Code getErrorCode() {
        if (code == null) {
            return Code.UNKNOWN;
        }
        // Codes must match exactly; for example "Forbidden/InvalidTeam" gives INVALID_TEAM, while
        // any unlisted string gives UNKNOWN.
        return switch (code) {
            case "ClientDeprecatedError" -> Code.CLIENT_DEPRECATED_ERROR;
            case "ValidationError" -> Code.VALIDATION_ERROR;
            case "Unauthorized" -> Code.UNAUTHORIZED;
            case "UnprocessableEntity/PracticeDateAlreadyTaken" -> Code.PRACTICE_DATE_ALREADY_TAKEN;
            case "Forbidden/InvalidTeam" -> Code.INVALID_TEAM;
            case "NotFound/Diagram" -> Code.NOT_FOUND_DIAGRAM;
            default -> Code.UNKNOWN;
        };
    }

    public Object getDetails() {
        return details;
    }

    @NonNull
    public String toString() {
        // For code "Unauthorized" and message "x" this prints "ApiError:
        // UNAUTHORIZED(Unauthorized) x".
        return String.format("ApiError: %s(%s) %s", this.getErrorCode(), this.getCode(), this.getMessage());
    }

    public enum Code {
        CLIENT_DEPRECATED_ERROR,
        VALIDATION_ERROR,
        UNAUTHORIZED,
        INVALID_TEAM,
        PRACTICE_DATE_ALREADY_TAKEN,
        NOT_FOUND_DIAGRAM,
        UNKNOWN,
    }
}
