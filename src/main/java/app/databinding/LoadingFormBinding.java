/*
 * Holds the views of a form: name, email and password inputs, their text layouts, a confirm layout
 * and a submit button under a constraint-layout root. It also holds two bindable variables, a
 * LoadingViewModel and a click listener, whose abstract setters leave the binding behaviour to a
 * concrete subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel;

public abstract class LoadingFormBinding extends ViewDataBinding {
  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final AppCompatButton submitButton;

  @NonNull
  public final ConstraintLayout formRoot;

  @NonNull
  public final TextInputLayout confirmLayout;

  /**
   * This is a public field, so assigning it directly bypasses setViewModel and any notification
   * that setter performs.
   */
  @Bindable
  public LoadingViewModel viewModel;

  @Bindable
  public View.OnClickListener clickListener;

  /**
   * Views are stored in argument order. The three inputs share one type and the three layouts
   * another, so passing two of them in the wrong order still compiles but wires the wrong fields.
   */
  public LoadingFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputLayout nameLayout, TextInputEditText nameInput, TextInputEditText emailInput,
      TextInputEditText passwordInput, TextInputLayout passwordLayout,
      AppCompatButton submitButton, ConstraintLayout formRoot, TextInputLayout confirmLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameLayout = nameLayout;
    this.nameInput = nameInput;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.submitButton = submitButton;
    this.formRoot = formRoot;
    this.confirmLayout = confirmLayout;
  }

  public abstract void setViewModel(@Nullable LoadingViewModel viewModel);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
