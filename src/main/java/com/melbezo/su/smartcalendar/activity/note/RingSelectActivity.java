/*
 * Lets the user pick when a note's reminder rings and returns the choice to the caller as a
 * RingBean. onCreate fills the bean and the shared nowCalendar with the current moment. The date
 * and time pickers write into nowCalendar, and initTime then copies it into the bean and the
 * labels, but only after check accepts it. The repeat checkbox swaps the date row for the repeat
 * choices, and setMenuSelected records which choice is active. Both the action-bar back button and
 * the hardware back key go through closeActivity, which runs check once more before handing the
 * bean back.
 */
package com.melbezo.su.smartcalendar.activity.note;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.bean.note.RingBean;
import com.melbezo.su.smartcalendar.ui.MessageDialog;
import com.melbezo.su.smartcalendar.util.TimeUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

@AnnotationView(R.layout.activity_ring_select)
public class RingSelectActivity extends BaseFragmentActivity {


    /**
     * Passed to setResult as the result code, not as a request code, so it reaches the caller as
     * the result code of the returned Intent.
     */
    public static final int OPEN_RING_SELECT = 769;

    @AnnotationView(R.id.open_repeat)
    private CheckBox menuOpenRepeat;

    @AnnotationView(R.id.text_every_day)
    private TextView tvEveryDay;

    @AnnotationView(R.id.text_week_day)
    private TextView tvWeekDay;

    @AnnotationView(R.id.text_work_day)
    private TextView tvWorkDay;


    @AnnotationView(R.id.text_select_date)
    private TextView tvSelectDate;

    @AnnotationView(R.id.text_select_time)
    private TextView tvSelectTime;

    @AnnotationView(R.id.menu_every_day)
    private LinearLayout menuEveryDay;

    @AnnotationView(R.id.menu_week_day)
    private LinearLayout menuWeekDay;

    @AnnotationView(R.id.menu_work_day)
    private LinearLayout menuWorkDay;

    @AnnotationView(R.id.menu_select_date)
    private RelativeLayout menuSelectDate;

    @AnnotationView(R.id.menu_select_time)
    private RelativeLayout menuSelectTime;

    @AnnotationView(R.id.selected_every_day)
    private LinearLayout selectedEveryDay;

    @AnnotationView(R.id.selected_week_day)
    private LinearLayout selectedWeekDay;

    @AnnotationView(R.id.selected_work_day)
    private LinearLayout selectedWorkDay;

    @AnnotationView(R.id.ring_repeat)
    private LinearLayout ringRepeat;

    @AnnotationView(R.id.date_line)
    private LinearLayout dateLine;

    /**
     * Built in onCreate and filled in as the user picks; closeActivity sends this instance back as
     * the data extra.
     */
    private RingBean ringBean;

    /**
     * Working copy of the chosen date and time; the pickers change it directly, and initTime,
     * check and closeActivity all read it.
     */
    private Calendar nowCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.actionbar_back, getString(R.string.ab_ring_title));
        ringBean = new RingBean();
        nowCalendar = Calendar.getInstance();
        // Stores the full moment in epoch milliseconds; hour, minutes and second are kept
        // separately beside it.
        ringBean.ringDate = nowCalendar.getTime().getTime();
        ringBean.hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        ringBean.minutes = nowCalendar.get(Calendar.MINUTE);
        ringBean.second = nowCalendar.get(Calendar.SECOND);
        // The label is the date in the resource format followed by the weekday name derived from
        // DAY_OF_WEEK; initTime rebuilds it the same way after every accepted pick.
        tvSelectDate.setText(TimeUtil.getFormatTime(ringBean.ringDate, getString(R.string.time_format_ymd)) + TimeUtil.getWeek(nowCalendar.get(Calendar.DAY_OF_WEEK)));
        tvSelectTime.setText(TimeUtil.getFormatTime(ringBean.ringDate, "HH:mm"));
        // Set before the listener is attached, so this initial state fires no callback.
        menuOpenRepeat.setChecked(false);
        menuOpenRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean select) {
                // Only opening the repeat section is animated; closing hides it at once.
                if (select) {
                    ringRepeat.startAnimation(openMenu());
                }
                ringRepeat.setVisibility(select ? View.VISIBLE : View.GONE);
                // While repeating, the date row and its divider are hidden. Turning repeat off
                // sets isRepeat false below but leaves the last repeatType in the bean.
                menuSelectDate.setVisibility(select ? View.GONE : View.VISIBLE);
                dateLine.setVisibility(select ? View.GONE : View.VISIBLE);
                ringBean.isRepeat = select;
                if (select) {
                    // Checking the box makes every day (code 1) the default repeat type.
                    setMenuSelected(1);
                }
            }
        });
        menuSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDatePicker();
            }
        });
        menuSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertTimePicker();
            }
        });

        menuEveryDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenuSelected(1);
            }
        });

        menuWeekDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes are not in menu order: every day is 1, work day is 2 and week day is 3.
                // setMenuSelected and the colour calls use the same numbers.
                setMenuSelected(3);
            }
        });

        menuWorkDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenuSelected(2);
            }
        });
        LogAction.log(this, "open_ring", "");
    }

    /**
     * Records the repeat type and recolours all three options, so the option whose code equals
     * position turns blue. For position 3, the week-day background and text turn blue, while every
     * day and work day get gray backgrounds and the main font colour. It also forces isRepeat to
     * true, so a call made while the checkbox is off still marks the ring as repeating.
     */
    private void setMenuSelected(int position) {
        ringBean.isRepeat = true;
        ringBean.repeatType = position;
        selectedEveryDay.setBackgroundColor(returnMenuColor(1, position));
        selectedWeekDay.setBackgroundColor(returnMenuColor(3, position));
        selectedWorkDay.setBackgroundColor(returnMenuColor(2, position));
        tvEveryDay.setTextColor(returnFontColor(1, position));
        tvWeekDay.setTextColor(returnFontColor(3, position));
        tvWorkDay.setTextColor(returnFontColor(2, position));
    }

    private Animation openMenu() {
        // Scales only vertically, from zero height to full height over 500 ms; with no pivot
        // given, the growth starts from the view's top edge.
        Animation mAnim = new ScaleAnimation(1, 1, 0, 1);
        mAnim.setDuration(500);
        return mAnim;
    }

    private void alertTimePicker() {
        // Opens a 24-hour time picker set from nowCalendar. Only hour and minute are written back,
        // so seconds stay as captured in onCreate. nowCalendar changes before check runs, so a
        // rejected pick stays in it while the bean and labels keep the last accepted values.
        TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                nowCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                nowCalendar.set(Calendar.MINUTE, minute);
                initTime();
            }
        }, nowCalendar.get(Calendar.HOUR_OF_DAY), nowCalendar.get(Calendar.MINUTE), true);
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    private void alertDatePicker() {
        // Month values go to and from Calendar.MONTH unchanged, and the time of day already in
        // nowCalendar is kept.
        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                nowCalendar.set(Calendar.YEAR, year);
                nowCalendar.set(Calendar.MONTH, monthOfYear);
                nowCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                initTime();
            }
        }, nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH));

        dpd.show(getFragmentManager(), "Datepickerdialog");
    }


    /**
     * Background colour for the option with code now: blue when it is the selected position, gray
     * otherwise.
     */
    private int returnMenuColor(int now, int position) {
        return getResources().getColor(now == position ? R.color.blue : R.color.gray);
    }

    /**
     * Same test for the text colour, falling back to the main font colour.
     */
    private int returnFontColor(int now, int position) {
        return getResources().getColor(now == position ? R.color.blue : R.color.main_font);
    }


    /**
     * Copies nowCalendar into the bean and refreshes both labels only when check passes; on
     * failure the error dialog appears and the visible values stay unchanged.
     */
    private void initTime() {
        if (check()) {
            ringBean.ringDate = nowCalendar.getTime().getTime();
            ringBean.hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
            ringBean.minutes = nowCalendar.get(Calendar.MINUTE);
            ringBean.second = nowCalendar.get(Calendar.SECOND);
            tvSelectDate.setText(TimeUtil.getFormatTime(ringBean.ringDate, getString(R.string.time_format_ymd)) + TimeUtil.getWeek(nowCalendar.get(Calendar.DAY_OF_WEEK)));
            tvSelectTime.setText(TimeUtil.getFormatTime(ringBean.ringDate, "HH:mm"));
        }
    }


    // A one-time ring must not lie in the past
    private boolean check() {
        // Repeating rings skip the past-time test entirely. The comparison is against the clock at
        // the moment of the call, so a moment later the calendar captured in onCreate is already
        // earlier. A one-time ring therefore fails here unless a later date or time has been
        // picked.
        if (!ringBean.isRepeat && nowCalendar.before(Calendar.getInstance())) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.toast))
                    .setMessage(getString(R.string.ring_time_error))
                    .setNegativeButton(getString(R.string.dialog_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
            dialog.showAsDropDown(R.layout.activity_ring_select);
            // Returning false stops initTime from copying the time and stops closeActivity from
            // finishing.
            return false;
        }
        return true;
    }

    @Override
    public void onLeftClick() {
        // Runs the base handling first, then closes through closeActivity, so the action-bar back
        // button faces the same check as the back key.
        super.onLeftClick();
        closeActivity();
    }

    /**
     * Returns the bean under the data extra with OPEN_RING_SELECT as the result code, then
     * finishes. When check fails, the activity stays open with the error dialog and the caller
     * gets no result.
     */
    public void closeActivity() {
        if (check()) {
            Intent intent = new Intent();
            intent.putExtra("data", ringBean);
            setResult(OPEN_RING_SELECT, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key on key-down so the default finish never runs without the check;
        // other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
