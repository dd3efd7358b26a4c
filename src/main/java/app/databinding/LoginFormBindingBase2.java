/*
 * Abstract base for a login form binding: it holds the form's views as non-null final fields and
 * its bindable variables as public fields, and leaves the setters to a subclass. The constructor
 * copies each view argument into its field once, and the subclass decides which bindings-array
 * slot feeds which parameter. Subclass setters write the @Bindable fields and subclass
 * executeBindings reads them back, so these fields carry state between the two calls.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melbezo.su.smartcalendar.viewmodels.LoginViewModel;

public abstract class LoginFormBindingBase2 extends ViewDataBinding {

    @Bindable
    public String text;
    @Bindable
    public View.OnClickListener submitListener;
    @Bindable
    public View.OnClickListener forgotPasswordListener;
    @Bindable
    public View.OnClickListener closeListener;
    @Bindable
    public View.OnClickListener avatarListener;
    @Bindable
    public View.OnClickListener helpListener;
    @Bindable
    public LoginViewModel viewModel;

    @NonNull
    public final SimpleDraweeView avatarView;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final LinearLayout buttonsLayout;
    @NonNull
    public final ImageView logoView;
    @NonNull
    public final AppCompatButton loginButton;
    @NonNull
    public final TextInputEditText passwordInput;
    @NonNull
    public final TextInputLayout passwordLayout;
    @NonNull
    public final MaterialCheckBox rememberCheckBox;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView submitView;
    @NonNull
    public final TextInputLayout usernameLayout;
    @NonNull
    public final TextInputEditText usernameInput;
    @NonNull
    public final TextView registerView;

    /**
     * Parameters arrive in the order in which the subclass casts its bindings slots. Reordering
     * them here needs the same change in every subclass call, otherwise views land in the wrong
     * fields or fail the casts.
     */
    public LoginFormBindingBase2(Object _bindingComponent, View _root, int _localFieldCount, MaterialCheckBox rememberCheckBox, TextInputLayout usernameLayout, TextView titleView, ImageView logoView, TextInputEditText usernameInput, TextInputEditText passwordInput, LinearLayout buttonsLayout, AppCompatButton loginButton, TextView registerView, TextInputLayout passwordLayout, SimpleDraweeView avatarView, LinearLayout bottomLayout, TextView submitView, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rememberCheckBox = rememberCheckBox;
        this.usernameLayout = usernameLayout;
        this.titleView = titleView;
        this.logoView = logoView;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.buttonsLayout = buttonsLayout;
        this.loginButton = loginButton;
        this.registerView = registerView;
        this.passwordLayout = passwordLayout;
        this.avatarView = avatarView;
        this.bottomLayout = bottomLayout;
        this.submitView = submitView;
        this.rootLayout = rootLayout;
    }

    /**
     * The subclass implements each setter and decides whether setting the value marks a view for
     * rebind.
     */
    public abstract void setViewModel(@Nullable LoginViewModel viewModel);

    public abstract void setText(@Nullable String text);

    public abstract void setSubmitListener(@Nullable View.OnClickListener loginClickListener);

    public abstract void setForgotPasswordListener(@Nullable View.OnClickListener loginClickListener);

    public abstract void setCloseListener(@Nullable View.OnClickListener closeClickListener);

    public abstract void setAvatarListener(@Nullable View.OnClickListener loginClickListener);

    public abstract void setHelpListener(@Nullable View.OnClickListener loginClickListener);
}
