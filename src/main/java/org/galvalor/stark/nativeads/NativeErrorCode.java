/*
 * Lists why a native ad failed. Each constant keeps its message for toString.
 */
package org.galvalor.stark.nativeads;

/**
 * Why a native ad could not be had; toString() gives the message.
 */
public enum NativeErrorCode {
    UNSPECIFIED("Unspecified error occurred."),
    NETWORK_TIMEOUT("Third-party network failed to respond in a timely manner."),
    NETWORK_NO_FILL("Third-party network failed to provide an ad."),
    NETWORK_INVALID_STATE("Third-party network failed due to invalid internal state."),
    NETWORK_INVALID_REQUEST("Third-party network received an invalid request."),
    NETWORK_INVALID_PARAMETER("The ad request carried invalid parameters."),
    CONNECTION_ERROR("Network is unavailable."),
    IMAGE_DOWNLOAD_FAILURE("Unable to download images associated with ad."),
    IMAGE_URL_EMPTY("The ad has no image URL."),
    NATIVE_ADAPTER_NOT_FOUND("Unable to find the native ad adapter."),
    NETWORK_RETURN_NULL_RESULT("Third-party network returned no ad."),
    NULL_CONTEXT("The context is null."),
    /**
     * Reported when an ad repeats one already shown.
     */
    DUPLICATE_AD("The ad duplicates one already shown.");

    private final String message;

    NativeErrorCode(String message) {
        this.message = message;
    }

    /**
     * Gives the message rather than the constant's name.
     */
    @Override
    public String toString() {
        return message;
    }
}
