package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.widget.CalendarView;

import cn.aigestudio.datepicker.entities.Gregorian;
import cn.aigestudio.datepicker.interfaces.OnDateSelected;

import java.util.Collections;

/**
 * Stand-in for the AigeStudio date picker's view (the library is not available as a package; see
 * README): a month calendar where a tap on a day reports that day to OnDateSelected as the selected
 * dates.
 */
public class DatePicker extends CalendarView {

    private OnDateSelected onDateSelected;

    public DatePicker(Context context) {
        super(context);
        setOnDateChangeListener(new OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                if (onDateSelected != null) {
                    Gregorian gregorian = new Gregorian();
                    gregorian.year = year;
                    gregorian.month = month + 1;
                    gregorian.day = dayOfMonth;
                    onDateSelected.selected(Collections.singletonList(gregorian));
                }
            }
        });
    }

    public void setOnDateSelected(OnDateSelected onDateSelected) {
        this.onDateSelected = onDateSelected;
    }

    /**
     * Drops the marked day: the calendar shows today again.
     */
    public void clearDate() {
        setDate(System.currentTimeMillis());
    }
}
