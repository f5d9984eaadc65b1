package com.applovin.api;

public class AdError {

	/**
	 * Codes run from 10 to 16; each shared constant below pairs one code with a fixed message.
	 */
	public static final int NETWORK_ERROR_CODE = 10;
	public static final int EXCEPTION_ERROR_CODE = 11;
	public static final int BAD_PARAMETER_ERROR_CODE = 12;
	public static final int RESPONSE_NOT_OK_ERROR_CODE = 13;
	public static final int NO_FILL_ERROR_CODE = 14;
	public static final int PARSE_FAILED_ERROR_CODE = 15;
	public static final int UNKNOW_ERROR_CODE = 16;
	
	/**
	 * Both fields are final, so these shared instances cannot change and can be reused for every
	 * report.
	 */
	public static final AdError NETWORK_ERROR = new AdError(NETWORK_ERROR_CODE, "Network Error");
	public static final AdError EXCEPTION_ERROR = new AdError(EXCEPTION_ERROR_CODE, "Exeception Error");
	public static final AdError BAD_PARAMETER = new AdError(BAD_PARAMETER_ERROR_CODE, "Bad Parameter");
	public static final AdError RESPONSE_NOT_OK = new AdError(RESPONSE_NOT_OK_ERROR_CODE, "Response Not OK");
	public static final AdError NO_FILL = new AdError(NO_FILL_ERROR_CODE, "No Fill");
	public static final AdError PARSE_FAILED = new AdError(PARSE_FAILED_ERROR_CODE, "Parse Error");
	public static final AdError UNKNOW = new AdError(UNKNOW_ERROR_CODE, "Unknow");
	
    private final int mErrorCode;
    private final String mErrorMessage;

    /**
     * No checks are made; any code and any message, including null, is accepted.
     */
    public AdError(final int code, final String message) {
        mErrorCode = code;
        mErrorMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
