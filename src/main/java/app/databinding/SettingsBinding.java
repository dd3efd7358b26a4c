/*
 * Abstract binding for a screen layout with seventeen views and eight bindable variables. The
 * views are a save button, two switches, four RelativeLayout rows, six LinearLayouts, a
 * LinearLayoutCompat, two icons and a CoordinatorLayout. Three variables are MutableLiveData
 * holders (selected date, notify flag, reminder minutes), four are click listeners, and one is a
 * plain Boolean for the all-day state. Subclasses pass the resolved views in and implement the
 * eight setters.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import java.util.Calendar;

public abstract class SettingsBinding extends ViewDataBinding {
  // variables
  @Bindable
  public MutableLiveData<Calendar> mSelectedDate;
  @Bindable
  public View.OnClickListener mSaveClickListener;
  @Bindable
  public Boolean mAllDay;
  /**
   * LiveData used in bindings only pushes updates to the views while a lifecycle owner is set on
   * the binding.
   */
  @Bindable
  public MutableLiveData<Boolean> mNotifyEnabled;
  @Bindable
  public View.OnClickListener mReminderClickListener;
  /**
   * The holder may be non-null while its current Integer value is still null.
   */
  @Bindable
  public MutableLiveData<Integer> mReminderMinutes;
  /**
   * Four separate listeners let the start date, end date, reminder and save actions each have
   * their own handler. Any of them may be null.
   */
  @Bindable
  public View.OnClickListener mEndDateClickListener;
  @Bindable
  public View.OnClickListener mStartDateClickListener;

  // views
  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton saveFab;

  @NonNull
  public final com.google.android.material.switchmaterial.SwitchMaterial allDaySwitch;

  @NonNull
  public final com.google.android.material.switchmaterial.SwitchMaterial reminderSwitch;

  @NonNull
  public final android.widget.LinearLayout startDateLayout;

  @NonNull
  public final android.widget.LinearLayout endDateLayout;

  @NonNull
  public final android.widget.LinearLayout reminderLayout;

  @NonNull
  public final android.widget.ImageView reminderIcon;

  @NonNull
  public final android.widget.RelativeLayout startRow;

  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat contentLayout;

  @NonNull
  public final android.widget.ImageView dateIcon;

  @NonNull
  public final android.widget.RelativeLayout endRow;

  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

  @NonNull
  public final android.widget.RelativeLayout allDayRow;

  @NonNull
  public final android.widget.RelativeLayout notifyRow;

  @NonNull
  public final android.widget.LinearLayout timeLayout;

  @NonNull
  public final android.widget.LinearLayout repeatLayout;

  @NonNull
  public final android.widget.LinearLayout detailsLayout;

  // variable setters
  public abstract void setSelectedDate(@Nullable MutableLiveData<Calendar> SelectedDate);
  public abstract void setSaveClickListener(@Nullable View.OnClickListener SaveClickListener);
  public abstract void setAllDay(@Nullable Boolean AllDay);
  public abstract void setNotifyEnabled(@Nullable MutableLiveData<Boolean> NotifyEnabled);
  public abstract void setReminderClickListener(@Nullable View.OnClickListener ReminderClickListener);
  public abstract void setReminderMinutes(@Nullable MutableLiveData<Integer> ReminderMinutes);
  public abstract void setEndDateClickListener(@Nullable View.OnClickListener EndDateClickListener);
  public abstract void setStartDateClickListener(@Nullable View.OnClickListener StartDateClickListener);

  /**
   * The parameters follow the field order above. Many share a type (six LinearLayouts, four
   * RelativeLayouts, two switches, two ImageViews), so a call that swaps two of the same type
   * still compiles. This order is what subclasses must match.
   */
  public SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.google.android.material.floatingactionbutton.FloatingActionButton saveFab
      , com.google.android.material.switchmaterial.SwitchMaterial allDaySwitch
      , com.google.android.material.switchmaterial.SwitchMaterial reminderSwitch
      , android.widget.LinearLayout startDateLayout
      , android.widget.LinearLayout endDateLayout
      , android.widget.LinearLayout reminderLayout
      , android.widget.ImageView reminderIcon
      , android.widget.RelativeLayout startRow
      , androidx.appcompat.widget.LinearLayoutCompat contentLayout
      , android.widget.ImageView dateIcon
      , android.widget.RelativeLayout endRow
      , androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout
      , android.widget.RelativeLayout allDayRow
      , android.widget.RelativeLayout notifyRow
      , android.widget.LinearLayout timeLayout
      , android.widget.LinearLayout repeatLayout
      , android.widget.LinearLayout detailsLayout
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.saveFab = saveFab;
    this.allDaySwitch = allDaySwitch;
    this.reminderSwitch = reminderSwitch;
    this.startDateLayout = startDateLayout;
    this.endDateLayout = endDateLayout;
    this.reminderLayout = reminderLayout;
    this.reminderIcon = reminderIcon;
    this.startRow = startRow;
    this.contentLayout = contentLayout;
    this.dateIcon = dateIcon;
    this.endRow = endRow;
    this.coordinatorLayout = coordinatorLayout;
    this.allDayRow = allDayRow;
    this.notifyRow = notifyRow;
    this.timeLayout = timeLayout;
    this.repeatLayout = repeatLayout;
    this.detailsLayout = detailsLayout;
  }
}
