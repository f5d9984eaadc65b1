package com.taldario.fw.exception;

/**
 * use to throw exception when feature not available yet.
 */
public class FunctionDifieciencyException extends RuntimeException
{
	/**
	 * for serializable
	 */
	private static final long	serialVersionUID	= 4525794204246813325L;

	/**
	 * constructor
	 */
	public FunctionDifieciencyException()
	{
		// Extends RuntimeException, so throwing it needs no throws clause.
		super();
	}

	/**
	 * constructor
	 *
	 * @param detailMessage
	 *            detailMessage
	 */
	public FunctionDifieciencyException(String detailMessage)
	{
		super(detailMessage);
	}

	/**
	 * constructor
	 *
	 * @param throwable
	 *            cause
	 */
	public FunctionDifieciencyException(Throwable throwable)
	{
		super(throwable);
	}

	/**
	 * constructor
	 *
	 * @param detailMessage
	 *            detailMessage
	 * @param throwable
	 *            cause
	 */
	public FunctionDifieciencyException(String detailMessage, Throwable throwable)
	{
		// Keeps both the message and the cause. The other constructors keep whichever part they
		// are given.
		super(detailMessage, throwable);
	}

}
