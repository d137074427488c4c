/*
 * Drives a study session from the home screen and follows its record into the study record
 * provider and out to SyncStub. session taps the 拼音学习 tile, reports the window losing focus, moves
 * Robolectric's clock by the time away and reports focus back; that span becomes the row's
 * duration. rows reads the table in _id order, and awaitRow polls it because the store and the
 * upload run off the main thread. Sessions under 20 minutes leave no row, and a refused upload
 * stays marked 0 until a connectivity broadcast sends it again.
 */
package com.garsavel.studyrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.garsavel.constant.Constant;
import com.garsavel.fragment.JiLuFragment;
import com.garsavel.launcher.Home;
import com.garsavel.launcher.R;
import com.garsavel.studyrecordprovider.util.StudyRecorderUtil.StudyRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.SyncStub;

/** StudyRecordMng reads System.currentTimeMillis, Robolectric's clock (robolectric.properties instruments it). */
@RunWith(RobolectricTestRunner.class)
public class StudyRecordTest {
    private static final String PINYIN = "com.garsavel.learnchinesepinyin";
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // SyncStub keeps its records in static lists, so each test empties them before running.
        SyncStub.start();
        SyncStub.RECORDS.clear();
        // Registers the app's main activity so the tile tap can resolve and start it.
        Home.installActivity(PINYIN, PINYIN + ".activity.MainActivity");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Starts the 拼音学习 app from its tile and comes back home after {@code away}. */
    private void session(Home home, Duration away) {
        // Keeps a second session's tap out of the one-second window in which a repeated tap is
        // ignored.
        Home.aSecondLater();
        home.tapTile(1, "拼音学习");
        assertNotNull(shadowOf(home.activity).getNextStartedActivity());
        // Losing focus marks leaving home; regaining it after the clock moves ends the session and
        // sets its length.
        home.controller.windowFocusChanged(false);
        ShadowSystemClock.advanceBy(away);
        home.controller.windowFocusChanged(true);
    }

    /** Rows as "name|enter|exit|minutes|type|is_upload", oldest first. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Ordering by _id makes index 0 the oldest row; columns 1 to 6 are read in the order the
        // javadoc gives.
        try (Cursor c = resolver.query(Constant.STUDY_RECORDR_URI, null, null, null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4) + "|"
                        + c.getInt(5) + "|" + c.getInt(6));
            }
        }
        return rows;
    }

    private void awaitRow(int index, String uploaded) throws InterruptedException {
        // Waits until row index exists and ends with the wanted is_upload value, up to 500 tries
        // of 20 ms.
        for (int i = 0; i < 500 && !(rows().size() > index && rows().get(index).endsWith(uploaded)); i++) {
            Thread.sleep(20); // counted: this package's clock is Robolectric's
        }
        assertTrue(rows().toString(), rows().get(index).endsWith(uploaded));
    }

    @Test
    public void aSessionOf25MinutesIsStoredAndUploadedWithTheSeries() throws Exception {
        session(new Home(), Duration.ofMinutes(25));

        awaitRow(0, "|1");
        String[] row = rows().get(0).split("\\|");
        assertEquals("拼音学习", row[0]);
        // 25 minutes away is stored as "25" in the minutes column, with type "1".
        assertEquals("25", row[3]);
        assertEquals("1", row[4]);
        // no registered series on this device: the code sends its default
        assertEquals("[unkown|" + row[1] + "|" + row[2] + "|拼音学习]", SyncStub.RECORDS.toString());
    }

    @Test
    public void sessionsUnder20MinutesAreDroppedAndDurationsAreWholeMinutes() throws Exception {
        Home home = new Home();
        // 19 minutes 59 seconds is under the limit, so no row is written.
        session(home, Duration.ofMinutes(20).minusSeconds(1));
        assertEquals(0, rows().size());

        // 20 minutes 59 seconds is kept and stored as "20": durations are cut to whole minutes,
        // not rounded up to 21.
        session(home, Duration.ofMinutes(20).plusSeconds(59));
        awaitRow(0, "|1");
        assertEquals(1, rows().size());
        assertEquals("20", rows().get(0).split("\\|")[3]);
    }

    @Test
    public void onlyTheUploadedRecordIsMarkedAndAFailedOneIsSentWhenTheNetworkReturns() throws Exception {
        Home home = new Home();
        // While down is set the stub refuses uploads; the loop waits until one refusal is counted.
        SyncStub.down = true;
        session(home, Duration.ofMinutes(21));
        for (int i = 0; i < 500 && SyncStub.REFUSED.get() == 0; i++) {
            Thread.sleep(20);
        }
        // The stub accepts again before the second session, so only that session's record goes
        // through.
        SyncStub.down = false;
        assertEquals(1, SyncStub.REFUSED.get());

        session(home, Duration.ofMinutes(22));
        awaitRow(1, "|1");
        assertTrue(rows().get(0).endsWith("|0")); // the failed one stays to be retried
        // The stub holds only the second session's record; the first is still pending.
        assertEquals(1, SyncStub.RECORDS.size());

        // A connectivity broadcast sends the pending record; idling the main looper delivers it to
        // the receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        awaitRow(0, "|1");
        String[] first = rows().get(0).split("\\|");
        // The resent record comes second in RECORDS, after the one that succeeded first.
        assertEquals("unkown|" + first[1] + "|" + first[2] + "|拼音学习", SyncStub.RECORDS.get(1));
        assertEquals(2, SyncStub.RECORDS.size());
    }

    @Test
    public void theRecordsListCountsEachRowOnceWhenItsViewIsMadeAgain() throws Exception {
        session(new Home(), Duration.ofMinutes(25));
        awaitRow(0, "|1");
        // The fragment runs in a plain FragmentActivity, apart from the home screen.
        FragmentManager fm = Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager();
        JiLuFragment records = new JiLuFragment();
        fm.beginTransaction().add(android.R.id.content, records).commitNow();
        // Detaching and attaching again destroys and rebuilds the fragment's view, so the list is
        // filled a second time over the same table.
        fm.beginTransaction().detach(records).commitNow();
        fm.beginTransaction().attach(records).commitNow();
        ListView list = records.getView().findViewById(R.id.listView);
        assertEquals("25", ((StudyRecord) list.getAdapter().getItem(0)).getDuration());
    }

    @Test
    public void anItemUriReachesOnlyItsRowAndOtherUrisAreRefused() {
        // Two rows on an empty table, read back below as ids 1 ("a") and 2 ("b").
        for (String name : new String[]{"a", "b"}) {
            ContentValues values = new ContentValues();
            values.put("modul_name", name);
            values.put("modul_enter_time", "2026-01-01 08:00:00");
            values.put("modul_exit_time", "2026-01-01 08:30:00");
            values.put("modul_activity_duration", 30);
            values.put("modul_type", 1);
            resolver.insert(Constant.STUDY_RECORDR_URI, values);
        }
        // The item URI for id 2 reaches only "b": query counts one row, and update marks only that
        // row uploaded.
        Uri second = Uri.withAppendedPath(Constant.STUDY_RECORDR_URI, "2");
        try (Cursor c = resolver.query(second, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        ContentValues uploaded = new ContentValues();
        uploaded.put("is_upload", 1);
        assertEquals(1, resolver.update(second, uploaded, null, null));
        // Deleting item 1 removes "a", leaving "b" with is_upload 1 as the only row.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(Constant.STUDY_RECORDR_URI, "1"), null, null));
        assertEquals("[b|2026-01-01 08:00:00|2026-01-01 08:30:00|30|1|1]", rows().toString());
        try {
            // A path that is neither the table nor an item of it throws IllegalArgumentException.
            resolver.query(Uri.parse("content://com.garsavel.studyrecord.provider/other"), null, null, null, null);
            throw new AssertionError("unknown URI accepted");
        } catch (IllegalArgumentException expected) {
            // the provider matches only studyrecorder and studyrecorder/#
        }
    }
}
