/*
 * Binds a settings form to three observed LiveData values (reminder minutes, selected date and a
 * notify toggle), a boxed all-day flag and four click listeners. Each setter marks its own bit in
 * mDirtyFlags, 0x1 through 0x80 in the order the setters appear. invalidateAll sets 0x100, which
 * is included in each mask that tests setter bits. The LiveData setters also register their value
 * in one of three observation slots, so a later value change comes back through onFieldChange and
 * sets the same bit. executeBindings snapshots the bits, derives colors, a millisecond time and
 * visibilities, and applies each result only when its inputs changed.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.util2.BindingAdapters;

public class SettingsBindingImpl extends SettingsBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(2131296830, 16);
        sViewsWithIds.put(2131296604, 17);
        sViewsWithIds.put(2131296918, 18);
        sViewsWithIds.put(2131296829, 19);
        sViewsWithIds.put(2131296832, 20);
        sViewsWithIds.put(2131296605, 21);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout layoutAllDay;
    /**
     * The three rows declared in this class come from slots 3, 5 and 7. executeBindings only ever
     * gives them a background color.
     */
    @NonNull
    public final android.widget.LinearLayout layoutRepeat;
    @NonNull
    public final android.widget.LinearLayout layoutReminder;
    // runtime flags
    public long mDirtyFlags = -0x1L;
    /**
     * The two time texts come from slots 12 and 9, and both are written from the same millisecond
     * value.
     */
    @NonNull
    public final TextView startTimeText;
    @NonNull
    public final TextView endTimeText;

    public SettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    public SettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observable local fields. It matches slots 0 to 2, which
        // updateLiveDataRegistration and onFieldChange use.
        super(bindingComponent, root, 3
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[15]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[17]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[21]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.RelativeLayout) bindings[16]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.RelativeLayout) bindings[14]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[18]
            );
        this.saveFab.setTag(null);
        this.startTimeText = (TextView) bindings[12];
        this.startTimeText.setTag(null);
        this.layoutAllDay = (android.widget.LinearLayout) bindings[3];
        this.layoutAllDay.setTag(null);
        this.layoutRepeat = (android.widget.LinearLayout) bindings[5];
        this.layoutRepeat.setTag(null);
        this.layoutReminder = (android.widget.LinearLayout) bindings[7];
        this.layoutReminder.setTag(null);
        this.endTimeText = (TextView) bindings[9];
        this.endTimeText.setTag(null);
        this.startDateLayout.setTag(null);
        this.endDateLayout.setTag(null);
        this.reminderLayout.setTag(null);
        this.contentLayout.setTag(null);
        this.endRow.setTag(null);
        this.coordinatorLayout.setTag(null);
        this.allDayRow.setTag(null);
        this.notifyRow.setTag(null);
        this.timeLayout.setTag(null);
        this.repeatLayout.setTag(null);
        setRootTag(root);
        // Runs after every view field above is assigned, because the first pass writes to all of
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning replaces the -1 start value. Since 0x100 is in each setter mask of
                // executeBindings, the next pass rewrites every bound view.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Each id is the one its setter reports through notifyPropertyChanged. The LiveData casts
        // cannot check the element type, so a LiveData of another type passes here and fails only
        // when executeBindings reads its value.
        boolean variableSet = true;
        if (23 == variableId) {
            setReminderMinutes((androidx.lifecycle.MutableLiveData<Integer>) variable);
        }
        else if (26 == variableId) {
            setSelectedDate((androidx.lifecycle.MutableLiveData<java.util.Calendar>) variable);
        }
        else if (11 == variableId) {
            setNotifyEnabled((androidx.lifecycle.MutableLiveData<Boolean>) variable);
        }
        else if (27 == variableId) {
            setEndDateClickListener((android.view.View.OnClickListener) variable);
        }
        else if (28 == variableId) {
            setReminderClickListener((android.view.View.OnClickListener) variable);
        }
        else if (2 == variableId) {
            setAllDay((java.lang.Boolean) variable);
        }
        else if (29 == variableId) {
            setSaveClickListener((android.view.View.OnClickListener) variable);
        }
        else if (25 == variableId) {
            setStartDateClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setReminderMinutes(@Nullable androidx.lifecycle.MutableLiveData<Integer> ReminderMinutes) {
        // Registration comes before the field is stored. It drops the observer on whatever
        // LiveData held slot 0 and observes the new one, so the new object's value changes reach
        // onFieldChange with localFieldId 0.
        updateLiveDataRegistration(0, (androidx.lifecycle.MutableLiveData<Integer>) ReminderMinutes);
        this.mReminderMinutes = ReminderMinutes;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setSelectedDate(@Nullable androidx.lifecycle.MutableLiveData<java.util.Calendar> SelectedDate) {
        // Same pattern on observation slot 1, with bit 0x2.
        updateLiveDataRegistration(1, (androidx.lifecycle.MutableLiveData<java.util.Calendar>) SelectedDate);
        this.mSelectedDate = SelectedDate;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setNotifyEnabled(@Nullable androidx.lifecycle.MutableLiveData<Boolean> NotifyEnabled) {
        // Same pattern on observation slot 2, with bit 0x4.
        updateLiveDataRegistration(2, (androidx.lifecycle.MutableLiveData<Boolean>) NotifyEnabled);
        this.mNotifyEnabled = NotifyEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setEndDateClickListener(@Nullable android.view.View.OnClickListener EndDateClickListener) {
        // Listeners and the all-day flag get no observation slot; only calling their setter again
        // marks their bit.
        this.mEndDateClickListener = EndDateClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setReminderClickListener(@Nullable android.view.View.OnClickListener ReminderClickListener) {
        this.mReminderClickListener = ReminderClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setAllDay(@Nullable java.lang.Boolean AllDay) {
        this.mAllDay = AllDay;
        synchronized(this) {
            // Bit 0x20 falls inside mask 0x124, so a new all-day value makes executeBindings
            // re-read the notify toggle as well.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setSaveClickListener(@Nullable android.view.View.OnClickListener SaveClickListener) {
        this.mSaveClickListener = SaveClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setStartDateClickListener(@Nullable android.view.View.OnClickListener StartDateClickListener) {
        this.mStartDateClickListener = StartDateClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for reminder minutes, 1
        // for the selected date, 2 for the notify toggle. Any other slot returns false and marks
        // nothing.
        switch (localFieldId) {
            case 0 :
                return onRepeatChanged((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 1 :
                return onDateChanged((androidx.lifecycle.MutableLiveData<java.util.Calendar>) object, fieldId);
            case 2 :
                return onToggleChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onRepeatChanged(androidx.lifecycle.MutableLiveData<Integer> ReminderMinutes, int fieldId) {
        // Only fieldId 0 marks the bit, and it returns true so the base class schedules a rebind.
        // Any other field id returns false and nothing is redrawn.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }
    public final boolean onDateChanged(androidx.lifecycle.MutableLiveData<java.util.Calendar> SelectedDate, int fieldId) {
        // Same rule for slot 1: fieldId 0 sets bit 0x2 and returns true.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                    return true;
            }
        }
        return false;
    }
    public final boolean onToggleChanged(androidx.lifecycle.MutableLiveData<Boolean> NotifyEnabled, int fieldId) {
        // Same rule for slot 2: fieldId 0 sets bit 0x4 and returns true.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                    return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock. A setter that runs during this pass sets fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<Integer> reminderMinutes = mReminderMinutes;
        androidx.lifecycle.MutableLiveData<java.util.Calendar> selectedDate = mSelectedDate;
        androidx.lifecycle.MutableLiveData<Boolean> notifyEnabled = mNotifyEnabled;
        android.view.View.OnClickListener endDateClickListener = mEndDateClickListener;
        android.view.View.OnClickListener reminderClickListener = mReminderClickListener;
        java.lang.Boolean allDay = mAllDay;
        android.view.View.OnClickListener saveClickListener = mSaveClickListener;
        android.view.View.OnClickListener startDateClickListener = mStartDateClickListener;

        int layoutAllDayColor = 0;
        int layoutRepeatColor = 0;
        int layoutReminderColor = 0;
        long selectedTime = 0L;
        boolean notifyEnabledValue = false;
        int hiddenWhenNotifyVisibility = 0;
        int shownWhenNotifyVisibility = 0;
        int allDayVisibility = 0;
        int endRowVisibility = 0;

        // Mask 0x101 means the reminder minutes changed or a full refresh is due.
        if ((dirtyFlags & 0x101L) != 0) {
            // A null LiveData or null value unboxes to 0, which matches none of 1, 2 or 3, so all
            // three rows get the second color. Example: a value of 2 makes repeatSelected true, so
            // only layoutRepeat gets the first color resource.
            int reminderMinutesValue = ViewDataBinding.safeUnbox((reminderMinutes != null) ? (reminderMinutes.getValue()) : (null));
            boolean allDaySelected = reminderMinutesValue == 1;
            boolean repeatSelected = reminderMinutesValue == 2;
            boolean reminderSelected = reminderMinutesValue == 3;
            if ((dirtyFlags & 0x101L) != 0) {
                if (reminderSelected) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x101L) != 0) {
                if (repeatSelected) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x101L) != 0) {
                if (allDaySelected) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }

            // the layout matching the current selection gets the highlight color
            layoutReminderColor = reminderSelected ? getColorFromResource(layoutReminder, 2131100297) : getColorFromResource(layoutReminder, 2131100296);
            layoutRepeatColor = repeatSelected ? getColorFromResource(layoutRepeat, 2131100297) : getColorFromResource(layoutRepeat, 2131100296);
            layoutAllDayColor = allDaySelected ? getColorFromResource(layoutAllDay, 2131100297) : getColorFromResource(layoutAllDay, 2131100296);
        }
        if ((dirtyFlags & 0x102L) != 0) {
            // A null at either step leaves selectedTime at 0L; otherwise it is the Calendar's
            // instant in milliseconds since the epoch.
            java.util.Calendar selectedDateValue = ((selectedDate != null) ? (selectedDate.getValue()) : (null));
            java.util.Date selectedDateTime = ((selectedDateValue != null) ? (selectedDateValue.getTime()) : (null));
            selectedTime = ((selectedDateTime != null) ? (selectedDateTime.getTime()) : (0L));
        }
        // Mask 0x124 also contains the all-day bit 0x20, because the end row's visibility depends
        // on both values.
        if ((dirtyFlags & 0x124L) != 0) {
            notifyEnabledValue = ViewDataBinding.safeUnbox((notifyEnabled != null) ? (notifyEnabled.getValue()) : (null));
            // Mask 0x104 narrows this to toggle changes or a full refresh, the only inputs of the
            // two paired visibilities.
            if ((dirtyFlags & 0x104L) != 0) {
                if (notifyEnabledValue) {
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x124L) != 0) {
                if (notifyEnabledValue) {
                    dirtyFlags |= 0x100000L;
                } else {
                    // all-day flag is only read while notifications are disabled
                    dirtyFlags |= 0x80000L;
                }
            }
            if ((dirtyFlags & 0x104L) != 0) {
                // The two values are always opposite: toggle on gives GONE and VISIBLE, toggle off
                // gives VISIBLE and GONE.
                hiddenWhenNotifyVisibility = notifyEnabledValue ? android.view.View.GONE : android.view.View.VISIBLE;
                shownWhenNotifyVisibility = notifyEnabledValue ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        // Bit 0x80000 is a branch marker set earlier in this same pass, not by any setter. Without
        // it allDayVisibility keeps 0, and the next step then ignores it because the toggle is on.
        if ((dirtyFlags & 0x80000L) != 0) {
            boolean allDayValue = ViewDataBinding.safeUnbox(allDay);
            if ((dirtyFlags & 0x80000L) != 0) {
                if (allDayValue) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            allDayVisibility = allDayValue ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x124L) != 0) {
            // Examples: toggle on gives GONE whatever allDay holds; toggle off with allDay true
            // gives VISIBLE; toggle off with allDay null unboxes to false and gives GONE.
            endRowVisibility = notifyEnabledValue ? android.view.View.GONE : allDayVisibility;
        }

        // Each listener block runs when its setter's bit or the full-refresh bit is set: 0x110
        // here, then 0x140, 0x180 and 0x108 below.
        if ((dirtyFlags & 0x110L) != 0) {
            this.saveFab.setOnClickListener(reminderClickListener);
        }
        if ((dirtyFlags & 0x102L) != 0) {
            // Both texts receive the same millisecond value, which is 0L when no date is set.
            BindingAdapters.setTimeOfDay(this.startTimeText, selectedTime);
            BindingAdapters.setTimeDate(this.endTimeText, selectedTime);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            // The colors were resolved from resources above; all three rows are rewritten together
            // whenever the reminder minutes value changes.
            BindingAdapters.setBackground(this.layoutAllDay, layoutAllDayColor);
            BindingAdapters.setBackground(this.layoutRepeat, layoutRepeatColor);
            BindingAdapters.setBackground(this.layoutReminder, layoutReminderColor);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            this.startDateLayout.setOnClickListener(saveClickListener);
            this.endDateLayout.setOnClickListener(saveClickListener);
            this.reminderLayout.setOnClickListener(saveClickListener);
        }
        if ((dirtyFlags & 0x104L) != 0) {
            // contentLayout changes through an animated adapter, while allDayRow and timeLayout
            // switch at once to the opposite visibility.
            BindingAdapters.setVisibilityAnimated(this.contentLayout, shownWhenNotifyVisibility);
            this.allDayRow.setVisibility(hiddenWhenNotifyVisibility);
            this.timeLayout.setVisibility(hiddenWhenNotifyVisibility);
        }
        if ((dirtyFlags & 0x124L) != 0) {
            // endRow and repeatLayout always share one visibility, taken from the toggle and the
            // all-day flag together.
            this.endRow.setVisibility(endRowVisibility);
            this.repeatLayout.setVisibility(endRowVisibility);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            this.allDayRow.setOnClickListener(startDateClickListener);
        }
        if ((dirtyFlags & 0x108L) != 0) {
            this.notifyRow.setOnClickListener(endDateClickListener);
        }
    }
}
