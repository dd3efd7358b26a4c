/*
 * Declares the views and bindable state of a screen with a text input, a RecyclerView, an icon and
 * a color-picker row under a CoordinatorLayout. The constructor stores nine views as final fields.
 * Six @Bindable fields hold a NoteViewModel, a LoadingViewModel, two Boolean flags, a click
 * listener and a MutableLiveData of String. Five abstract setters leave storing those values to a
 * subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel;
import com.melbezo.su.smartcalendar.viewmodels.NoteViewModel;
import com.melbezo.su.smartcalendar.views.SelectColorView;

public abstract class NoteEditBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText noteEditText;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextView hintLabel;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout colorRow;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final SelectColorView colorPicker;

  /**
   * The setters accept null, so code reading these public fields must handle a null model, flag or
   * listener.
   */
  @Bindable
  public NoteViewModel mNoteViewModel;

  @Bindable
  public LoadingViewModel mLoadingViewModel;

  /**
   * These are boxed Boolean values rather than primitives, so each flag can also be null, which
   * the nullable setters allow.
   */
  @Bindable
  public Boolean mFirstFlag;

  @Bindable
  public Boolean mSecondFlag;

  @Bindable
  public View.OnClickListener mClickListener;

  /**
   * This is the only bindable field in this class without a matching abstract setter.
   */
  @Bindable
  public MutableLiveData<String> mTextLiveData;

  /**
   * The nine view arguments are stored exactly in the order received.
   */
  public NoteEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText noteEditText, TextView titleLabel, RecyclerView recyclerView,
      TextInputLayout inputLayout, TextView hintLabel, ImageView iconView, LinearLayout colorRow,
      CoordinatorLayout coordinatorLayout, SelectColorView colorPicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noteEditText = noteEditText;
    this.titleLabel = titleLabel;
    this.recyclerView = recyclerView;
    this.inputLayout = inputLayout;
    this.hintLabel = hintLabel;
    this.iconView = iconView;
    this.colorRow = colorRow;
    this.coordinatorLayout = coordinatorLayout;
    this.colorPicker = colorPicker;
  }

  public abstract void setNoteViewModel(@Nullable NoteViewModel noteViewModel);

  public abstract void setLoadingViewModel(@Nullable LoadingViewModel loadingViewModel);

  public abstract void setFirstFlag(@Nullable Boolean firstFlag);

  public abstract void setSecondFlag(@Nullable Boolean secondFlag);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
