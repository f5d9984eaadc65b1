/*
 * Lists why a full-screen ad failed. Each constant keeps its message for toString.
 */
package org.galvalor.stark.interstitial;

/**
 * Why a full-screen ad could not be had; toString() gives the message.
 */
public enum InterstitialErrorCode {
    UNSPECIFIED("Unspecified error occurred."),
    INTERSTITIAL_ADAPTER_NOT_FOUND("Unable to find the interstitial adapter."),
    INVALID_PARAMETER("The ad request carried invalid parameters."),
    NULL_CONTEXT("The context is null."),
    NETWORK_TIMEOUT("Third-party network failed to respond in a timely manner."),
    NETWORK_NO_FILL("Third-party network failed to provide an ad."),
    NETWORK_INVALID_REQUEST("Third-party network received an invalid request."),
    NETWORK_INVALID_INTERNAL_STATE("Third-party network failed due to invalid internal state."),
    CONNECTION_ERROR("Network is unavailable."),
    NETWORK_RETURN_NULL_RESULT("Third-party network returned no ad.");

    private final String message;

    InterstitialErrorCode(String message) {
        this.message = message;
    }

    /**
     * Gives the message rather than the constant's name; use name() for that.
     */
    @Override
    public String toString() {
        return message;
    }
}
