/*
 * Robolectric tests that drive the game screen as a user would, by tapping grid holes and pressing
 * buttons and dialog buttons, then check the board array, dialogs, toasts, sounds and the timer
 * label. JUnit makes a new instance for each test, so the field initialisers give each test a
 * freshly set-up activity. The helpers idle the main looper after every action so that posted UI
 * work has run before the asserts. The board is read straight from the adapter's array, and a win
 * is forced by writing into that array a position one tap from solved. The Twitter test points
 * twitter4j at a local fake server on a free port.
 */
package com.zallefen.lamps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.widget.FacebookDialog;
import com.google.android.gms.ads.AdView;
import com.twitter.api.TwitterApi;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LAMPSActivityTest {

	/**
	 * The four playable hole colours in cycle order; a tap moves each changed hole one step along
	 * this list, and blue wraps round to white.
	 */
	static final List<Integer> COLOURS = Arrays.asList(R.drawable.white_hole, R.drawable.yellow_hole, R.drawable.red_hole, R.drawable.blue_hole);
	static final String NO_MOVE = "There is no previous move.";
	static int twitterPort;

	/**
	 * setup() takes the new activity through its lifecycle up to visible, so the help dialog and
	 * the timer are already started when a test begins.
	 */
	ActivityController<LAMPSActivity> controller = Robolectric.buildActivity(LAMPSActivity.class).setup();
	LAMPSActivity activity = controller.get();
	GridView holes = activity.findViewById(R.id.holes);
	TextView label = activity.findViewById(R.id.xd);

	@BeforeClass
	public static void pointTwitterHere() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed so that the fake Twitter
		// server can bind that number later.
		ServerSocket socket = new ServerSocket(0);
		twitterPort = socket.getLocalPort();
		socket.close();
		// twitter4j reads this system property as its REST base URL, so the app's tweets go to the
		// local fake server.
		System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:" + twitterPort + "/1.1/");
	}

	static void idle() {
		// Runs the tasks queued on the main looper, such as the timer's runOnUiThread label
		// updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Integer[] board() {
		// Returns the adapter's own array, not a copy, so writes to it change the board the
		// activity plays on.
		return ((HoleAdapter) holes.getAdapter()).mThumbIds;
	}

	void tap(int c) {
		// Clicks grid position c as the item click listener sees it, with a null view and id 0.
		holes.performItemClick(null, c, 0);
		idle();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	List<Integer> tapAndList(int c) {
		// Cloned because board() is the live array that the tap is about to change.
		Integer[] before = board().clone();
		tap(c);
		List<Integer> changed = new ArrayList<Integer>();
		for (int i = 0; i < 81; i++)
			if (!before[i].equals(board()[i])) {
				// Each changed hole must have moved exactly one colour forward: red (index 2)
				// gives blue (index 3), and blue gives white because (3 + 1) % 4 is 0.
				assertEquals(COLOURS.get((COLOURS.indexOf(before[i]) + 1) % 4), board()[i]);
				changed.add(i);
			}
		return changed;
	}

	AlertDialog win() {
		Integer[] board = board();
		// Every hole blue except an L of red at 0, 1 and 9; at the starting angle a tap at 0
		// changes 0, 1 and 9, turning them blue, so the board becomes all blue. This needs the
		// angle to be at its starting position.
		Arrays.fill(board, R.drawable.blue_hole);
		board[0] = board[1] = board[9] = R.drawable.red_hole;
		tap(0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	static String seconds(AlertDialog dialog) {
		// Strips every non-digit from the summary title, leaving the seconds as long as they are
		// the title's only digits; 12 seconds gives "12".
		return shadowOf(dialog).getTitle().toString().replaceAll("\\D", "");
	}

	static String awaitToast() throws InterruptedException {
		// Polls up to 200 times at 50 ms, about ten seconds, while the latest toast still starts
		// with "Sending", idling the looper each time so the result toast from the background
		// tweet can be posted.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast().startsWith("Sending"); i++) {
			Thread.sleep(50);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	int angleImage() {
		// Index 1 of the compound drawables is the top one; its shadow gives the resource id it
		// was made from, which names the current angle picture.
		return shadowOf(((Button) activity.findViewById(R.id.change_angle)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void startDealsBoardAndShowsHelp() {
		assertEquals(9, holes.getNumColumns());
		assertEquals(81, holes.getAdapter().getCount());
		for (Integer hole : board())
			assertTrue(COLOURS.contains(hole));
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals(activity.getString(R.string.help), shadowOf(help).getTitle());
		// The AdView stub keeps the request passed to loadAd, so a non-null request means the
		// activity asked for an ad.
		assertNotNull(((AdView) activity.findViewById(R.id.adView)).request);
	}

	@Test
	public void aboutOpensHelpAndOkClosesIt() {
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		click(R.id.about);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.helpText), shadowOf(help).getMessage());
		assertTrue(help.isShowing());
		press(help, DialogInterface.BUTTON_POSITIVE);
		assertFalse(help.isShowing());
	}

	@Test
	public void soundButtonSilencesClickAndWin() {
		// Read by reflection because the field is private; the SoundPool shadow records which
		// resources were played.
		SoundPool sounds = ReflectionHelpers.getField(activity, "soundPool");
		Button sound = activity.findViewById(R.id.switch_sound);
		click(R.id.switch_sound);
		assertEquals(activity.getString(R.string.soundOff), sound.getText());
		tap(40);
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.click));
		click(R.id.switch_sound);
		assertEquals(activity.getString(R.string.soundOn), sound.getText());
		tap(40);
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.click));
		// Sound is turned off again before the win, so the check below only sees whether the win
		// sound was silenced.
		click(R.id.switch_sound);
		win();
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.win));
	}

	@Test
	public void angleButtonTurnsAndEachTapTurnsAnLOfThreeHoles() {
		// Each row gives the expected angle image and the three holes a tap at 40 changes: c, c+1,
		// c+9; then c-1, c, c+9; then c-9, c-1, c; then c-9, c, c+1.
		int[][] angles = { { R.drawable.sym270, 40, 41, 49 }, { R.drawable.sym360, 39, 40, 49 }, { R.drawable.sym90, 31, 39, 40 }, { R.drawable.sym180, 31, 40, 41 } };
		for (int[] angle : angles) {
			assertEquals(angle[0], angleImage());
			assertEquals(Arrays.asList(angle[1], angle[2], angle[3]), tapAndList(40));
			// Every position, edges included, must still change exactly three holes, e.g. c=0 has
			// no c-1 or c-9 even at angles that use them.
			for (int c = 0; c < 81; c++) {
				List<Integer> changed = tapAndList(c);
				assertEquals(3, changed.size());
				assertTrue(changed.contains(c));
				// The c % 9 tests keep row neighbours in the same row: for c=9, c-1 is 8, at the
				// end of the row above, and does not count.
				assertTrue(changed.contains(c - 1) && c % 9 > 0 || changed.contains(c + 1) && c % 9 < 8);
				assertTrue(changed.contains(c - 9) || changed.contains(c + 9));
			}
			// After four presses the angle is back at the first one.
			click(R.id.change_angle);
		}
		assertEquals(R.drawable.sym270, angleImage());
	}

	@Test
	public void undoTakesMovesBackOneAtATime() {
		// Each snapshot is cloned, because the live array keeps changing with later taps.
		Integer[] dealt = board().clone();
		tap(0);
		Integer[] afterOne = board().clone();
		tap(40);
		click(R.id.undo);
		assertArrayEquals(afterOne, board());
		click(R.id.undo);
		assertArrayEquals(dealt, board());
		// With no move left, undo shows a toast instead of changing the board.
		click(R.id.undo);
		assertEquals(NO_MOVE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void winGraysBoardStopsTapsAndShowsTheTime() {
		SoundPool sounds = ReflectionHelpers.getField(activity, "soundPool");
		AlertDialog summary = win();
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.win));
		for (Integer hole : board())
			assertEquals(R.drawable.gray_hole, (int) hole);
		assertEquals(activity.getString(R.string.wantTweet), shadowOf(summary).getMessage());
		assertEquals("Facebook", summary.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("Twitter", summary.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		// The board stays gray, and undo then finds no move, so neither the winning tap nor this
		// one is left to undo.
		tap(40);
		assertEquals(R.drawable.gray_hole, (int) board()[40]);
		click(R.id.undo);
		assertEquals(NO_MOVE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restartDealsNewGame() {
		click(R.id.change_angle);
		tap(40);
		// Not cloned: restart must give the adapter a new array, not refill this one.
		Integer[] old = board();
		click(R.id.restartButton);
		assertNotSame(old, board());
		assertEquals(R.drawable.sym270, angleImage());
		click(R.id.undo);
		assertEquals(NO_MOVE, ShadowToast.getTextOfLatestToast());
		// Restarting after a win must clear the gray board and work at the starting angle, so a
		// tap at 40 again changes 40, 41 and 49.
		win();
		click(R.id.restartButton);
		assertEquals(Arrays.asList(40, 41, 49), tapAndList(40));
	}

	@Test
	public void timerCountsStopsOnWinAndRestartsFromZero() throws Exception {
		// Real sleeps let the timer thread count; after 2.5 s the posted updates have reached at
		// least 1 once the looper runs them.
		Thread.sleep(2500);
		idle();
		int first = Integer.parseInt(label.getText().toString());
		assertTrue(first > 0);
		Thread.sleep(1500);
		idle();
		int later = Integer.parseInt(label.getText().toString());
		assertTrue(later > first);
		click(R.id.restartButton);
		Thread.sleep(500);
		idle();
		// A smaller count after restart shows that the new game counts again from zero.
		assertTrue(Integer.parseInt(label.getText().toString()) < later);
		Thread.sleep(1500);
		AlertDialog summary = win();
		Thread.sleep(100);
		idle();
		String shown = label.getText().toString();
		// The label after the win must equal the seconds in the summary title and stay the same
		// 1.5 s later, so the win stops the timer.
		assertEquals(seconds(summary), shown);
		Thread.sleep(1500);
		idle();
		assertEquals(shown, label.getText().toString());
	}

	@Test
	public void pauseAndResumeShowTheSameBoard() {
		click(R.id.restartButton);
		tap(40);
		Integer[] before = board().clone();
		// Runs the activity's onPause and then onResume on the same instance.
		controller.pause().resume();
		assertArrayEquals(before, board());
	}

	@Test
	public void facebookButtonSharesTheTimeAndGetsTheResult() {
		AlertDialog summary = win();
		press(summary, DialogInterface.BUTTON_POSITIVE);
		// The Facebook stub's present() starts an activity for result, which the shadow records
		// along with its intent.
		Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(shadowOf(summary).getTitle(), share.getStringExtra(FacebookDialog.EXTRA_DESCRIPTION));
		// An OK answer must make the activity log "Success!" under the tag Activity, and a
		// cancelled one with null data a message starting with "Error".
		shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Activity");
		assertEquals("Success!", logs.get(logs.size() - 1).msg);
		press(summary, DialogInterface.BUTTON_POSITIVE);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		logs = ShadowLog.getLogsForTag("Activity");
		assertTrue(logs.get(logs.size() - 1).msg.startsWith("Error"));
	}

	@Test
	public void twitterButtonTweetsTheTime() throws Exception {
		AlertDialog summary = win();
		// Starts the fake Twitter server on the port that twitter4j was pointed at in
		// pointTwitterHere.
		TwitterApi twitter = new TwitterApi(twitterPort);
		try {
			press(summary, DialogInterface.BUTTON_NEUTRAL);
			assertEquals("Tweet sent!", awaitToast());
			// The fake kept the posted status, which must hold the same seconds as the summary
			// title.
			assertTrue(twitter.statuses.get(0).contains(" " + seconds(summary) + " seconds"));
		} finally {
			// Stopped in finally so that the port is freed even when an assert fails.
			twitter.stop();
		}
		// With the server stopped, the same button must now report a failed tweet.
		press(summary, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(awaitToast().startsWith("Problem sending the tweet"));
	}
}
