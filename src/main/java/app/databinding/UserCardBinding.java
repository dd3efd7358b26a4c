/*
 * Binds a user profile card to a LiveData of User, two displayed strings and three click
 * listeners. setUser registers the LiveData in observable slot 0 as well as storing it. Later
 * value changes therefore arrive through onFieldChange and onUserChanged, which set bit 0x1. The
 * other setters each OR their own bit and request a rebind. executeBindings snapshots and clears
 * the flags, reads every user field in one null-guarded block, and updates only the views whose
 * masks match.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.media.R;

import com.melbezo.su.smartcalendar.bean.User;

import app.util2.BindingAdapters;

public class UserCardBinding extends UserCardBindingBase  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final SparseIntArray sparseViewIds;

    static {
        // The array has 17 slots. The id map fills slots 13 to 16, which the constructor passes to
        // the base as vipLayout, infoLayout, actionLayout and userCardRoot without clearing their
        // tags. Slots 0 to 12 come from the layout's binding tags.
        includedLayouts = null;
        sparseViewIds = new SparseIntArray();
        sparseViewIds.put(R.id.title, 13);
        sparseViewIds.put(R.id.info, 14);
        sparseViewIds.put(2131296406, 15);
        sparseViewIds.put(2131296943, 16);
    }

    // views
    @NonNull
    public final TextView emailTextView;
    @NonNull
    public final TextView nameView2;
    @NonNull
    public final TextView timeView;
    @NonNull
    public final TextView vipTextView;

    public UserCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includedLayouts, sparseViewIds));
    }
    public UserCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is reserved for the user LiveData. The views in slots 5, 7, 8 and 9
        // become fields of this class rather than of the base.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.avatarLayout.setTag(null);
        this.emailView.setTag(null);
        this.badgeLayout.setTag(null);
        this.avatarView.setTag(null);
        this.nameView2 = (android.widget.TextView) bindings[5];
        this.nameView2.setTag(null);
        this.emailTextView = (android.widget.TextView) bindings[7];
        this.emailTextView.setTag(null);
        this.timeView = (android.widget.TextView) bindings[9];
        this.timeView.setTag(null);
        this.vipTextView = (android.widget.TextView) bindings[8];
        this.vipTextView.setTag(null);
        this.settingsLayout.setTag(null);
        this.profileLayout.setTag(null);
        this.coordinatorRoot.setTag(null);
        this.nameView.setTag(null);
        this.idView.setTag(null);
        setRootTag(root);
        // invalidateAll sets 0x80, and every mask in executeBindings contains it (0x81, 0x82,
        // 0xc0, 0x90, 0xa0, 0x84). The first pass therefore binds everything, using defaults
        // wherever a variable is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Seven ids are accepted. A value of the wrong type fails at its cast, and an unknown id
        // returns false.
        boolean variableSet = true;
        if (7 == variableId) {
            setEditClickListener((android.view.View.OnClickListener) variable);
        }
        else if (3 == variableId) {
            setHeaderClickListener((android.view.View.OnClickListener) variable);
        }
        else if (40 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (1 == variableId) {
            setSubtitle((java.lang.String) variable);
        }
        else if (39 == variableId) {
            setUser((androidx.lifecycle.MutableLiveData<com.melbezo.su.smartcalendar.bean.User>) variable);
        }
        else if (37 == variableId) {
            setNickname((java.lang.String) variable);
        }
        else if (9 == variableId) {
            setLogoutClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEditClickListener(@Nullable android.view.View.OnClickListener EditClickListener) {
        // The listener passed here is kept in logoutClickListener under bit 0x2. The 0x82 check in
        // executeBindings attaches that field to avatarLayout.
        this.logoutClickListener = EditClickListener;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setHeaderClickListener(@Nullable android.view.View.OnClickListener HeaderClickListener) {
        // The listener is kept in editClickListener under bit 0x4, and the 0x84 check attaches it
        // to profileLayout.
        this.editClickListener = HeaderClickListener;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    // the title is stored only; it is not bound to any view
    public void setTitle(@Nullable java.lang.String Title) {
        this.title = Title;
    }
    @Override
    public void setSubtitle(@Nullable java.lang.String Subtitle) {
        // 0x10 is matched only by 0x90, which writes subtitle into vipTextView.
        this.subtitle = Subtitle;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setUser(@Nullable androidx.lifecycle.MutableLiveData<com.melbezo.su.smartcalendar.bean.User> User) {
        // The LiveData is registered here rather than in executeBindings, so observation follows
        // each setUser call. Bit 0x1 then makes the next pass read its current value.
        updateLiveDataRegistration(0, User);
        this.user = User;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    @Override
    public void setNickname(@Nullable java.lang.String Nickname) {
        // 0x20 is matched only by 0xa0, which writes nickname into timeView.
        this.nickname = Nickname;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Override
    public void setLogoutClickListener(@Nullable android.view.View.OnClickListener LogoutClickListener) {
        // The listener is kept in headerClickListener under bit 0x40, and the 0xc0 check attaches
        // it to badgeLayout.
        this.headerClickListener = LogoutClickListener;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onUserChanged((androidx.lifecycle.MutableLiveData<com.melbezo.su.smartcalendar.bean.User>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 marks bit 0x1 so the next pass re-reads the user. Any other fieldId returns false
     * and sets nothing.
     */
    public final boolean onUserChanged(MutableLiveData<User> User, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under one lock, so bits set while this pass runs are kept
            // for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        android.view.View.OnClickListener logoutClickListener = this.logoutClickListener;
        android.view.View.OnClickListener editClickListener = this.editClickListener;
        java.lang.String subtitle = this.subtitle;
        com.melbezo.su.smartcalendar.bean.User userDataValue = null;
        long userTimeMillis = 0;
        java.lang.String JavaLangObjectValueOfUserUserName = null;
        int userVipVIEWVISIBLEViewGONE = 0;
        android.view.View.OnClickListener headerClickListener = this.headerClickListener;
        int userId = 0;
        androidx.lifecycle.MutableLiveData<com.melbezo.su.smartcalendar.bean.User> user = this.user;
        java.lang.String userEmailJavaLangStringValueOfUserId = null;
        boolean userValueIsVip2 = false;
        java.lang.String userUserImgJavaLangStringValueOfUserId = null;
        long userTimeLong = 0;
        java.lang.String userValueUserVipTimeJavaLangStringValueOfUserId = null;
        java.lang.String nickname = this.nickname;

        if ((dirtyFlags & 0x81L) != 0) {



                // If the LiveData or its value is null, every derived value keeps its default.
                // Text fields get null, the time and the id become 0, and is_vip stays false,
                // which leaves settingsLayout GONE.
                if (user != null) {
                    // read user.getValue()
                    userDataValue = user.getValue();
                }


                if (userDataValue != null) {
                    // read user.getValue().getUsername()
                    JavaLangObjectValueOfUserUserName = userDataValue.getUsername();
                    // read user.getValue().getEmail()
                    userEmailJavaLangStringValueOfUserId = userDataValue.getEmail();
                    // read user.getValue().userImg()
                    userUserImgJavaLangStringValueOfUserId = userDataValue.userImg();
                    // read user.getValue().getTime()
                    userTimeLong = userDataValue.getTime();
                    // read user.getValue().userVipTime()
                    userValueUserVipTimeJavaLangStringValueOfUserId = userDataValue.userVipTime();
                    // read user.getValue().is_vip()
                    userValueIsVip2 = userDataValue.is_vip();
                    // read user.getValue().getId()
                    userId = userDataValue.getId();
                }
            if((dirtyFlags & 0x81L) != 0) {
                if(userValueIsVip2) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // the user's time is in seconds
                userTimeMillis = userTimeLong * 1000L;


                // read (user.getValue().is_vip()) ? (View.VISIBLE) : (View.GONE)
                userVipVIEWVISIBLEViewGONE = ((userValueIsVip2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x82L) != 0) {

            this.avatarLayout.setOnClickListener(logoutClickListener);
        }
        if ((dirtyFlags & 0x81L) != 0) {

            // Each user field goes to a view of a different name. Email goes to emailView, the
            // image to avatarView, the time to nameView2 and the vip time to emailTextView. The
            // vip flag sets settingsLayout's visibility, and the username goes to idView.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailView, userEmailJavaLangStringValueOfUserId);
            BindingAdapters.setImageSrc(this.avatarView, userUserImgJavaLangStringValueOfUserId);
            BindingAdapters.setTimeDate(this.nameView2, userTimeMillis);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailTextView, userValueUserVipTimeJavaLangStringValueOfUserId);
            this.settingsLayout.setVisibility(userVipVIEWVISIBLEViewGONE);
            // The id is formatted into a string resource fetched from nameView's resources on
            // every pass. With no user, the id shown is 0.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, java.lang.String.format(this.nameView.getResources().getString(2131886551), userId));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.idView, JavaLangObjectValueOfUserUserName);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            this.badgeLayout.setOnClickListener(headerClickListener);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipTextView, subtitle);
        }
        if ((dirtyFlags & 0xa0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeView, nickname);
        }
        if ((dirtyFlags & 0x84L) != 0) {

            this.profileLayout.setOnClickListener(editClickListener);
        }
    }
    public  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): logoutClickListener
        flag 2 (0x4L): editClickListener
        flag 4 (0x10L): subtitle
        flag 5 (0x20L): nickname
        flag 6 (0x40L): headerClickListener
        flag 7 (0x80L): invalidate all
        flag 8 (0x100L): user.getValue().is_vip() is false
        flag 9 (0x200L): user.getValue().is_vip() is true
    flag mapping end*/
}
