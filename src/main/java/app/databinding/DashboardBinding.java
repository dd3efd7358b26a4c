/*
 * Exposes the views of a dashboard screen: six cards, three row layouts, a root layout and six
 * count labels. It also holds four bindable variables, which are three click listeners and an
 * AppDataViewModel. The setters are abstract; in DashboardBindingImpl each one stores its value,
 * marks a dirty bit and schedules a rebind, and executeBindings then copies the variables onto the
 * views.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melbezo.su.smartcalendar.viewmodels.AppDataViewModel;

public abstract class DashboardBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardToday;

  @NonNull
  public final CardView cardWeek;

  @NonNull
  public final CardView cardAddEvent;

  @NonNull
  public final CardView cardSettings;

  @NonNull
  public final CardView cardProfile;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout rowFirst;

  @NonNull
  public final LinearLayout rowSecond;

  @NonNull
  public final LinearLayout rowThird;

  @NonNull
  public final CardView cardFooter;

  /**
   * Shows count0 from the view model. The other labels map as follows: weekCountText shows count3,
   * monthCountText count2, yearCountText count1, totalCountText syncCount and pendingCountText
   * historyCount.
   */
  @NonNull
  public final TextView todayCountText;

  @NonNull
  public final TextView weekCountText;

  @NonNull
  public final TextView monthCountText;

  @NonNull
  public final TextView yearCountText;

  @NonNull
  public final TextView totalCountText;

  @NonNull
  public final TextView pendingCountText;

  /**
   * DashboardBindingImpl attaches this listener to cardAddEvent. Assigning the field directly
   * skips the setter, so no dirty bit is set and the card keeps its old listener until a full
   * rebind.
   */
  @Bindable
  public View.OnClickListener editClickListener;

  /**
   * DashboardBindingImpl attaches this listener to cardProfile.
   */
  @Bindable
  public View.OnClickListener addClickListener;

  /**
   * DashboardBindingImpl attaches this listener to cardSettings.
   */
  @Bindable
  public View.OnClickListener deleteClickListener;

  /**
   * Supplies the six LiveData<Integer> counts that DashboardBindingImpl observes and shows as
   * text; a null model clears all six labels.
   */
  @Bindable
  public AppDataViewModel viewModel;

  public DashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardToday, CardView cardWeek, CardView cardAddEvent, CardView cardSettings,
      CardView cardProfile, ConstraintLayout rootLayout, LinearLayout rowFirst,
      LinearLayout rowSecond, LinearLayout rowThird, CardView cardFooter, TextView todayCountText,
      TextView weekCountText, TextView monthCountText, TextView yearCountText,
      TextView totalCountText, TextView pendingCountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardToday = cardToday;
    this.cardWeek = cardWeek;
    this.cardAddEvent = cardAddEvent;
    this.cardSettings = cardSettings;
    this.cardProfile = cardProfile;
    this.rootLayout = rootLayout;
    this.rowFirst = rowFirst;
    this.rowSecond = rowSecond;
    this.rowThird = rowThird;
    this.cardFooter = cardFooter;
    this.todayCountText = todayCountText;
    this.weekCountText = weekCountText;
    this.monthCountText = monthCountText;
    this.yearCountText = yearCountText;
    this.totalCountText = totalCountText;
    this.pendingCountText = pendingCountText;
  }

  public abstract void setEditClickListener(@Nullable View.OnClickListener editClickListener);

  public abstract void setAddClickListener(@Nullable View.OnClickListener addClickListener);

  public abstract void setDeleteClickListener(@Nullable View.OnClickListener deleteClickListener);

  public abstract void setViewModel(@Nullable AppDataViewModel viewModel);
}
