package org.tethys.out;

/**
 * Stand-in for the Tethys module: the host's logger it reports to. The tree shows none of its
 * calls, so it declares nothing.
 */
public interface IHostLogger {
}
