/*
 * Posts the solve time as a tweet through twitter4j and returns true, or false when twitter4j
 * throws a TwitterException.
 */
package com.zallefen.lamps;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

public class ScoreTwitter {
	
	private int seconds;
	
	public ScoreTwitter(int seconds) {
		this.seconds = seconds;
	}
	
	public boolean report() {
		try {
			new TwitterFactory().getInstance().updateStatus("I solved LAMPS in " + seconds + " seconds!");
			return true;
		} catch (TwitterException e) {
			return false;
		}
	}
}
