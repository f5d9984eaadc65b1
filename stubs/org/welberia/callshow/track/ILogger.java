package org.welberia.callshow.track;

/**
 * Stand-in for the call-show module, which the app never switches on: its statistics logger.
 */
public interface ILogger {
}
