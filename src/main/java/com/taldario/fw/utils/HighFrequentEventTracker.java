package com.taldario.fw.utils;

/**
 * A kind of counter to see whether the event happens too often. If so, the
 * caller can take some specific thing after the first event.
 */
public class HighFrequentEventTracker {

	private static final String TAG = "HighFrequentTracker";
	private final long triggerDuration;
	private final int triggerTimes;
	/** The first timestamp that call increaseCounter. */
	private long firstEventTimestamp;
	/** If now is before muteTimestamp, the event shouldn't be accepted */
	private long muteTimestamp;
	private int times;

	/**
	 * This class is to see whether the events occur more than
	 * ${triggerTimes},each of them occur adjacently in ${triggerDuration} Means
	 * there are no discontinuous that will reset the tracker when that is
	 * called.
	 * 
	 * @param triggerDuration
	 *            millis, max from the first of ${triggerTimes} events to the
	 *            last of them.
	 * @param triggerTimes
	 *            times of adjacent events
	 */
	public HighFrequentEventTracker(long triggerDuration, int triggerTimes) {
		this.triggerDuration = triggerDuration;
		this.triggerTimes = triggerTimes;
	}

	public void muteUntil(long untilTimestamp) {
		clearCounter();
		this.muteTimestamp = untilTimestamp;
	}

	public void clearCounter() {
		firstEventTimestamp = System.currentTimeMillis();
		times = 0;
	}

	/**
	 * @return true if high frequent events occur, return false if ahead of
	 *         schedule event in mute duration.
	 * 
	 */
	public boolean increaseCounter() {
		final long now = System.currentTimeMillis();

		// Events during the mute period are dropped and not counted.
		if (now < muteTimestamp) {
			return false;
		}

		boolean isFirstEvent = times == 0;
		// The absolute difference means a clock set backwards also restarts the window.
		boolean outOfTriggerDuration = Math.abs(now - firstEventTimestamp) > triggerDuration;

		// A first event, or one too long after the window start, starts a new window with a count
		// of one.
		if (isFirstEvent || outOfTriggerDuration) {
			firstEventTimestamp = now;
			times = 0;
		}

		times++;

		// With triggerTimes 3 and triggerDuration 1000, events at 0, 400 and 900 ms return true on
		// the third and reset the count. A triggerTimes of 1 or less returns true for every
		// accepted event.
		if (times >= triggerTimes) {
			// reset state and restart
			clearCounter();
			return true;
		}
		return false;
	}

}
