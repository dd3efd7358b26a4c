/*
 * Abstract base for the user card binding. It keeps final references to the card's thirteen views
 * and declares the bindable variables the subclass reads during its bind pass: title, nickname,
 * subtitle, three click listeners and a LiveData of User. The subclass supplies the views through
 * the constructor and implements six abstract setters. title has no abstract setter here.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.melbezo.su.smartcalendar.bean.User;

public abstract class UserCardBindingBase extends ViewDataBinding  {

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout actionLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout avatarLayout;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView avatarView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout badgeLayout;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorRoot;
    @NonNull
    public final TextView emailView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout infoLayout;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout profileLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout settingsLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout userCardRoot;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout vipLayout;
    @NonNull
    public final TextView idView;
    // variables
    @Bindable
    public String title;
    @Bindable
    public String nickname;
    @Bindable
    public String subtitle;
    @Bindable
    public View.OnClickListener headerClickListener;
    @Bindable
    public View.OnClickListener editClickListener;
    @Bindable
    public View.OnClickListener logoutClickListener;
    /**
     * user is a MutableLiveData rather than a plain User. Its later value changes reach the card
     * only if the subclass registers it for observation, as UserCardBinding.setUser does.
     * Assigning this field directly skips that registration.
     */
    @Bindable
    public MutableLiveData<User> user;

    /**
     * Parameter order differs from field order; for example emailView is third and avatarView
     * sixth. Callers must match this list, and each argument is stored by name.
     */
    public UserCardBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout actionLayout
        , androidx.constraintlayout.widget.ConstraintLayout avatarLayout
        , android.widget.TextView emailView
        , androidx.constraintlayout.widget.ConstraintLayout badgeLayout
        , androidx.constraintlayout.widget.ConstraintLayout infoLayout
        , com.facebook.drawee.view.SimpleDraweeView avatarView
        , androidx.constraintlayout.widget.ConstraintLayout profileLayout
        , androidx.constraintlayout.widget.ConstraintLayout settingsLayout
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorRoot
        , androidx.constraintlayout.widget.ConstraintLayout userCardRoot
        , androidx.constraintlayout.widget.ConstraintLayout vipLayout
        , android.widget.TextView nameView
        , android.widget.TextView idView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionLayout = actionLayout;
        this.avatarLayout = avatarLayout;
        this.avatarView = avatarView;
        this.badgeLayout = badgeLayout;
        this.coordinatorRoot = coordinatorRoot;
        this.emailView = emailView;
        this.infoLayout = infoLayout;
        this.nameView = nameView;
        this.profileLayout = profileLayout;
        this.settingsLayout = settingsLayout;
        this.userCardRoot = userCardRoot;
        this.vipLayout = vipLayout;
        this.idView = idView;
    }
    public abstract void setHeaderClickListener(@Nullable android.view.View.OnClickListener HeaderClickListener);
    public abstract void setEditClickListener(@Nullable android.view.View.OnClickListener EditClickListener);
    public abstract void setLogoutClickListener(@Nullable android.view.View.OnClickListener LogoutClickListener);
    public abstract void setSubtitle(@Nullable java.lang.String Subtitle);
    public abstract void setUser(@Nullable MutableLiveData<User> User);
    public abstract void setNickname(@Nullable java.lang.String Nickname);
}
