/*
 * Abstract data-binding base for a login form. It holds final references to the form's nine views
 * and four bindable variables: a loading view model, an account string, and click listeners for
 * login and registration. A concrete subclass supplies the views through the constructor and
 * implements the four setters, which is where storing a value and scheduling a rebind happen.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class LoginFormBindingBase extends ViewDataBinding  {

    // views
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText accountInput;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout accountLayout;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText codeInput;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout codeLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout formLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton loginButton;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText passwordInput;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout passwordLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton registerButton;
    // variables
    @Bindable
    public com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel viewModel;
    @Bindable
    public java.lang.String account;
    @Bindable
    public android.view.View.OnClickListener loginClickListener;
    @Bindable
    public android.view.View.OnClickListener registerClickListener;

    /**
     * Views arrive in a different order from the field declarations, starting with accountLayout
     * and passwordLayout, so a subclass must pass them in this parameter order. Each one is then
     * stored by name. _localFieldCount goes to ViewDataBinding as the number of observable slots
     * the subclass will use.
     */
    public LoginFormBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.textfield.TextInputLayout accountLayout
        , com.google.android.material.textfield.TextInputLayout passwordLayout
        , com.google.android.material.textfield.TextInputEditText accountInput
        , com.google.android.material.textfield.TextInputEditText passwordInput
        , com.google.android.material.textfield.TextInputEditText codeInput
        , com.google.android.material.textfield.TextInputLayout codeLayout
        , androidx.appcompat.widget.AppCompatButton loginButton
        , androidx.constraintlayout.widget.ConstraintLayout formLayout
        , androidx.appcompat.widget.AppCompatButton registerButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountInput = accountInput;
        this.accountLayout = accountLayout;
        this.codeInput = codeInput;
        this.codeLayout = codeLayout;
        this.formLayout = formLayout;
        this.loginButton = loginButton;
        this.passwordInput = passwordInput;
        this.passwordLayout = passwordLayout;
        this.registerButton = registerButton;
    }
    /**
     * Each setter is left to the subclass. The public variable fields above can also be assigned
     * directly, but that skips whatever change notification and rebind request a subclass setter
     * performs.
     */
    public abstract void setViewModel(@Nullable com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel ViewModel);
    public abstract void setAccount(@Nullable java.lang.String Account);
    public abstract void setLoginClickListener(@Nullable android.view.View.OnClickListener LoginClickListener);
    public abstract void setRegisterClickListener(@Nullable android.view.View.OnClickListener RegisterClickListener);
}
