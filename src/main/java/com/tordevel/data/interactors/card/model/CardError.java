package com.tordevel.data.interactors.card.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error body of the card calls: {"error":{"code":601,"message":"..."}}; the codes are in
 * ErrorCodes.
 */
public class CardError {

    @SerializedName("error")
    @Expose
    private Error error;

    /**
     * @return The error
     */
    public Error getError() {
        return error;
    }

    /**
     * @param error The error
     */
    public void setError(Error error) {
        this.error = error;
    }

    public static class Error {

        @SerializedName("code")
        @Expose
        private int code;
        @SerializedName("message")
        @Expose
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
