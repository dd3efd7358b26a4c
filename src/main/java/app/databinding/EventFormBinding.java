/*
 * Abstract binding for an event form layout. It holds three TextInputLayouts, three
 * TextInputEditTexts, a save button and a root ConstraintLayout, plus three bindable variables: a
 * LoadingViewModel, a click listener and a title string. Subclasses pass in the resolved views and
 * implement the three abstract setters.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel;

public abstract class EventFormBinding extends ViewDataBinding {
  // variables
  @Bindable
  public LoadingViewModel mViewModel;
  @Bindable
  public android.view.View.OnClickListener mClickListener;
  /**
   * In EventFormTitleBindingImpl, this string is written into titleInput on rebind.
   */
  @Bindable
  public String mTitle;

  // views
  @NonNull
  public final com.google.android.material.textfield.TextInputLayout dateLayout;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText descriptionInput;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText locationInput;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton saveButton;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout titleLayout;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText titleInput;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout timeLayout;

  // variable setters
  public abstract void setViewModel(@Nullable LoadingViewModel ViewModel);
  public abstract void setClickListener(@Nullable android.view.View.OnClickListener ClickListener);
  public abstract void setTitle(@Nullable String Title);

  /**
   * The parameter order is not the field order: titleInput comes fourth, after locationInput, and
   * the button and root come after timeLayout. Callers must follow this list. Several parameters
   * share a type (three edit texts and three input layouts), so swapping two of them still
   * compiles but wires the wrong view.
   */
  public EventFormBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.google.android.material.textfield.TextInputLayout dateLayout
      , com.google.android.material.textfield.TextInputEditText descriptionInput
      , com.google.android.material.textfield.TextInputEditText locationInput
      , com.google.android.material.textfield.TextInputEditText titleInput
      , com.google.android.material.textfield.TextInputLayout timeLayout
      , androidx.appcompat.widget.AppCompatButton saveButton
      , androidx.constraintlayout.widget.ConstraintLayout rootLayout
      , com.google.android.material.textfield.TextInputLayout titleLayout
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateLayout = dateLayout;
    this.descriptionInput = descriptionInput;
    this.locationInput = locationInput;
    this.titleInput = titleInput;
    this.timeLayout = timeLayout;
    this.saveButton = saveButton;
    this.rootLayout = rootLayout;
    this.titleLayout = titleLayout;
  }
}
