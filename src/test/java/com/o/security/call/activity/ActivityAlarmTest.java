/*
 * Drives the schedule list ActivityAlarm and its editor ActivityAlarmEdit under Robolectric, and
 * checks what reaches the database through the application's securitySql. The list starts the
 * editor by intent, and the helper edit reads that pending intent to build the editor, so a click
 * on add or on a row must come before each call to edit. When the editor finishes, the list is
 * paused and resumed before both the stored AlarmConstants and the list adapter are checked. The
 * second test covers the editor's refusals: an end time before the start, and a schedule with no
 * day ticked.
 */
package com.o.security.call.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.db.AlarmConstants;
import com.o.security.call.db.SecuritySQLiteExecute;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityAlarmTest {

	/**
	 * Day views in layout order, from tv_sun to tv_sat; the tests use their positions, so the
	 * order decides which day stays ticked and which array slot a click sets.
	 */
	private static final int[] DAYS = { R.id.tv_sun, R.id.tv_mon, R.id.tv_tue, R.id.tv_wed, R.id.tv_thu, R.id.tv_fri,
			R.id.tv_sat };

	/**
	 * The activities use the same securitySql of the same application object, so the tests can
	 * assert on the rows it returns as well as on view state.
	 */
	private final SecuritySQLiteExecute sql = ((CallApplication) RuntimeEnvironment.getApplication()).securitySql;

	/**
	 * Takes the list's next started activity, so a click that launched nothing leaves a null
	 * intent and the call fails; setup runs the editor through create, start and resume with that
	 * intent, which is how the edit case gets the row's values.
	 */
	private static ActivityAlarmEdit edit(ActivityController<ActivityAlarm> list) {
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(ActivityAlarmEdit.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityAlarmEdit.class, intent).setup().get();
	}

	/**
	 * The hour is on the 24-hour scale, as the values 18 and 20 show.
	 */
	private static void time(ActivityAlarmEdit edit, int picker, int hour, int min) {
		TimePicker tp = (TimePicker) edit.findViewById(picker);
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(min);
	}

	/** Clicks OK and returns the message of the dialog it shows, or null. */
	private static String ok(ActivityAlarmEdit edit) {
		// Comparing the latest dialog before and after the click tells a newly opened message from
		// one left over from an earlier press, so a press that opens nothing returns null even
		// when an older dialog exists.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		edit.findViewById(R.id.tv_btn_ok).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == before ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void addEditSwitchAndDeleteASchedule() {
		ActivityController<ActivityAlarm> list = Robolectric.buildActivity(ActivityAlarm.class).setup();
		list.get().findViewById(R.id.ll_add).performClick();
		ActivityAlarmEdit add = edit(list);

		// only the first day view, labelled Monday, stays ticked
		assertEquals("\uc6d4", ((TextView) add.findViewById(R.id.tv_sun)).getText().toString());
		// Starting at 1 skips the first view, which opens ticked, and unticks the other six, so
		// exactly one day stays selected.
		for (int i = 1; i < DAYS.length; i++) {
			add.findViewById(DAYS[i]).performClick();
		}
		time(add, R.id.timePicker1, 9, 30);
		time(add, R.id.timePicker2, 18, 0);
		// A null result means no error dialog opened, and isFinishing shows that the save path
		// closed the editor.
		assertEquals(null, ok(add));
		assertTrue(add.isFinishing());

		// pause and resume give the list the lifecycle calls it would get on coming back from the
		// editor.
		list.pause().resume();
		List<AlarmConstants> alarms = sql.getAlarmList();
		assertEquals(1, alarms.size());
		// weeks runs 1 Monday .. 7 Sunday, the order PushMessageWapper checks
		assertArrayEquals(new int[] { 0, 1, 0, 0, 0, 0, 0, 0 }, alarms.get(0).weeks);
		assertEquals(9, alarms.get(0).startHour);
		assertEquals(30, alarms.get(0).startMin);
		assertEquals(18, alarms.get(0).endHour);
		assertEquals(1, ((ListView) list.get().findViewById(R.id.lv_alarm)).getAdapter().getCount());

		// edit: the row opens with its own values; move the end and add the last day (Sunday)
		ListView lv = (ListView) list.get().findViewById(R.id.lv_alarm);
		// The click with a null view still reaches the list's item listener, which starts the
		// editor for row 0.
		lv.performItemClick(null, 0, 0);
		ActivityAlarmEdit change = edit(list);
		assertEquals(9, (int) ((TimePicker) change.findViewById(R.id.timePicker1)).getCurrentHour());
		time(change, R.id.timePicker2, 20, 15);
		// Clicking the last view in DAYS sets slot 7, while slot 1 keeps its earlier tick, which
		// gives the {0,1,0,0,0,0,0,1} checked below.
		change.findViewById(R.id.tv_sat).performClick();
		// The returned message is ignored; isFinishing alone shows the change was accepted.
		ok(change);
		assertTrue(change.isFinishing());
		list.pause().resume();
		alarms = sql.getAlarmList();
		assertEquals(1, alarms.size());
		assertArrayEquals(new int[] { 0, 1, 0, 0, 0, 0, 0, 1 }, alarms.get(0).weeks);
		assertEquals(20, alarms.get(0).endHour);
		assertEquals(15, alarms.get(0).endMin);

		// switch off and on
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_alarm).performClick();
		assertEquals(0, sql.getAlarmList().get(0).isActive);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_alarm).performClick();
		assertEquals(1, sql.getAlarmList().get(0).isActive);

		// delete after confirming
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs work posted by the button before the database and the
		// adapter are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sql.getAlarmList().isEmpty());
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void endBeforeStartAndNoDayAreRefused() {
		// Built without an intent, the editor opens as a new schedule with its default day ticked.
		ActivityAlarmEdit edit = Robolectric.buildActivity(ActivityAlarmEdit.class).setup().get();
		// An end of 10:29 is one minute before the 10:30 start, and the next case, 9:45, is
		// earlier by the hour, so both the minute and the hour comparisons are exercised.
		time(edit, R.id.timePicker1, 10, 30);
		time(edit, R.id.timePicker2, 10, 29);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reject_receive_number_input_time_error),
				ok(edit));
		time(edit, R.id.timePicker2, 9, 45);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reject_receive_number_input_time_error),
				ok(edit));

		// The end now equals the start, and clicking all seven views unticks the one default day,
		// so the message expected next is the week error.
		time(edit, R.id.timePicker2, 10, 30);
		for (int day : DAYS) {
			edit.findViewById(day).performClick();
		}
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reject_receive_number_input_week_error),
				ok(edit));
		// A refusal keeps the editor open and writes nothing.
		assertFalse(edit.isFinishing());
		assertTrue(sql.getAlarmList().isEmpty());
	}
}
