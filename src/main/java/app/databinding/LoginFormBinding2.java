/*
 * Binds a sixteen-slot login form, passing fourteen views to LoginFormBindingBase2 and keeping the
 * help and forgot-password text views itself. Six setters each store a listener or the text, set
 * one bit in mDirtyFlags, notify observers with the id that setVariable dispatches on, and request
 * a rebind; setViewModel only stores its value. executeBindings snapshots and clears the flags,
 * attaches each changed listener to its view and writes changed text into the username input.
 * invalidateAll sets a single full-rebind bit that every mask in executeBindings includes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.media.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melbezo.su.smartcalendar.viewmodels.LoginViewModel;

public class LoginFormBinding2 extends LoginFormBindingBase2 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Bits: 0x1 forgot-password, 0x2 avatar, 0x4 help, 0x8 text, 0x10 submit and 0x20 close
     * listener; 0x80 forces all of them. The -1 value is replaced when the constructor calls
     * invalidateAll.
     */
    public long mDirtyFlags = -1L;
    @NonNull
    public final TextView helpView;
    @NonNull
    public final TextView forgotPasswordView;

    static {
        // Views found by id fill slots 7 to 15; slots 0 to 6 are the root and six views found by
        // their binding tags, which the constructor clears. One key comes from a library R class
        // rather than a literal.
        sViewsWithIds.put(R.id.icon, 7);
        sViewsWithIds.put(2131296516, 8);
        sViewsWithIds.put(2131296793, 9);
        sViewsWithIds.put(2131296599, 10);
        sViewsWithIds.put(2131296627, 11);
        sViewsWithIds.put(2131296764, 12);
        sViewsWithIds.put(2131296817, 13);
        sViewsWithIds.put(2131296385, 14);
        sViewsWithIds.put(2131296615, 15);
    }

    public LoginFormBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots; the second constructor casts each slot to the type of the base
        // constructor parameter it feeds, so the slot numbers here and in sViewsWithIds must stay
        // in step with that parameter order.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    public LoginFormBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent,
                root,
                0,
                (MaterialCheckBox) bindings[14],
                (TextInputLayout) bindings[8],
                (TextView) bindings[2],
                (ImageView) bindings[7],
                (TextInputEditText) bindings[1],
                (TextInputEditText) bindings[10],
                (LinearLayout) bindings[15],
                (AppCompatButton) bindings[11],
                (TextView) bindings[12],
                (TextInputLayout) bindings[9],
                (SimpleDraweeView) bindings[6],
                (LinearLayout) bindings[13],
                (TextView) bindings[3],
                (ConstraintLayout) bindings[0]);

        mDirtyFlags = -1L;
        this.titleView.setTag(null);
        this.usernameInput.setTag(null);
        // These two views are held in this class rather than in the base; executeBindings attaches
        // the help and forgot-password listeners to them.
        this.helpView = (TextView) bindings[4];
        this.helpView.setTag(null);
        this.forgotPasswordView = (TextView) bindings[5];
        this.forgotPasswordView.setTag(null);
        this.avatarView.setTag(null);
        this.submitView.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setCloseListener(@Nullable View.OnClickListener closeClickListener) {
        this.closeListener = closeClickListener;
        synchronized (this) {
            // The close listener is attached to titleView in executeBindings.
            this.mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setText(@Nullable String text) {
        this.text = text;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel viewModel) {
        // Stores the view model without setting a dirty bit or requesting a rebind, and
        // executeBindings does not read it.
        this.viewModel = viewModel;
    }

    @Override
    public void setForgotPasswordListener(@Nullable View.OnClickListener loginClickListener) {
        this.forgotPasswordListener = loginClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setAvatarListener(@Nullable View.OnClickListener loginClickListener) {
        this.avatarListener = loginClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setHelpListener(@Nullable View.OnClickListener loginClickListener) {
        this.helpListener = loginClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setSubmitListener(@Nullable View.OnClickListener loginClickListener) {
        this.submitListener = loginClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 0x10;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under one lock, so a bit that a setter sets afterwards survives
            // for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        View.OnClickListener forgotPasswordListener = this.forgotPasswordListener;
        View.OnClickListener avatarListener = this.avatarListener;
        View.OnClickListener helpListener = this.helpListener;
        String text = this.text;
        View.OnClickListener submitListener = this.submitListener;
        View.OnClickListener closeListener = this.closeListener;
        // Each low bit marks one changed variable; bit 0x80 forces a full rebind.
        long forgotPasswordDirty = dirtyFlags & 0x81L;
        long avatarDirty = dirtyFlags & 0x82L;
        long helpDirty = dirtyFlags & 0x84L;
        long textDirty = dirtyFlags & 0x88L;
        long submitDirty = dirtyFlags & 0x90L;
        // Example: after only setCloseListener, dirtyFlags is 0x20; 0xa0 & 0x20 is nonzero, so
        // only titleView gets a new listener while the other five masks give zero.
        if ((dirtyFlags & 0xa0L) != 0L) {
            this.titleView.setOnClickListener(closeListener);
        }
        if (textDirty != 0L) {
            // The text variable is written into the username input field.
            TextViewBindingAdapter.setText(this.usernameInput, text);
        }
        if (helpDirty != 0L) {
            this.helpView.setOnClickListener(helpListener);
        }
        if (forgotPasswordDirty != 0L) {
            this.forgotPasswordView.setOnClickListener(forgotPasswordListener);
        }
        if (avatarDirty != 0L) {
            this.avatarView.setOnClickListener(avatarListener);
        }
        if (submitDirty != 0L) {
            this.submitView.setOnClickListener(submitListener);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only 0x80, which every mask above includes, so the next pass reapplies all six
            // values.
            this.mDirtyFlags = 128L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Each id matches the one its setter passes to notifyPropertyChanged, and 16 is the view
        // model; unknown ids return false.
        if (19 == variableId) {
            setForgotPasswordListener((View.OnClickListener) variable);
        } else if (21 == variableId) {
            setAvatarListener((View.OnClickListener) variable);
        } else if (20 == variableId) {
            setHelpListener((View.OnClickListener) variable);
        } else if (15 == variableId) {
            setText((String) variable);
        } else if (22 == variableId) {
            setSubmitListener((View.OnClickListener) variable);
        } else if (10 == variableId) {
            setCloseListener((View.OnClickListener) variable);
        } else if (16 == variableId) {
            setViewModel((LoginViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no observable fields are registered, so there is no field
        // change to react to.
        return false;
    }
}
