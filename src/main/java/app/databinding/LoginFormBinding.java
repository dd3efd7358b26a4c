/*
 * Abstract binding for a form with name and email inputs, their two TextInputLayouts, a submit
 * button and a root ConstraintLayout, plus a bindable LoadingViewModel and a bindable click
 * listener. Subclasses pass the resolved views to the constructor and implement both abstract
 * setters.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel;

public abstract class LoginFormBinding extends ViewDataBinding {
  // variables
  @Bindable
  public LoadingViewModel mViewModel;
  /**
   * Both variables are public and nullable. A subclass sets them through the abstract setters
   * below and reads them when it binds.
   */
  @Bindable
  public View.OnClickListener mClickListener;

  // views
  @NonNull
  public final com.google.android.material.textfield.TextInputEditText nameInput;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText emailInput;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout nameLayout;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout emailLayout;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton submitButton;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  // variable setters
  public abstract void setViewModel(@Nullable LoadingViewModel ViewModel);
  public abstract void setClickListener(@Nullable View.OnClickListener ClickListener);

  /**
   * The order is two inputs, then two layouts, then the button and the root. nameInput and
   * emailInput share a type, as do nameLayout and emailLayout, so swapping either pair at a call
   * site compiles but wires the wrong view.
   */
  public LoginFormBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.google.android.material.textfield.TextInputEditText nameInput
      , com.google.android.material.textfield.TextInputEditText emailInput
      , com.google.android.material.textfield.TextInputLayout nameLayout
      , com.google.android.material.textfield.TextInputLayout emailLayout
      , androidx.appcompat.widget.AppCompatButton submitButton
      , androidx.constraintlayout.widget.ConstraintLayout rootLayout
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameInput = nameInput;
    this.emailInput = emailInput;
    this.nameLayout = nameLayout;
    this.emailLayout = emailLayout;
    this.submitButton = submitButton;
    this.rootLayout = rootLayout;
  }
}
