/*
 * Binds a form that includes a progress_view layout: nine views go to LoginFormBindingBase, and
 * the included ProgressViewBinding is kept as a child. Each of the four setters stores its
 * variable, sets its own bit in mDirtyFlags, notifies observers with the same id that setVariable
 * dispatches on, and requests a rebind. executeBindings takes and clears the flags under the lock,
 * pushes only the changed values into the views and the child, and then runs the child's own
 * pending bindings. invalidateAll, hasPendingBindings and setLifecycleOwner each forward to the
 * child, so the two bindings stay in step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel;

public class LoadingFormBinding2 extends LoginFormBindingBase {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bits 0x1, 0x2, 0x4 and 0x8 mark the view model, login listener, account and register
     * listener as changed; 0x10 means everything. The -1 value is replaced when the constructor
     * calls invalidateAll.
     */
    public long mDirtyFlags = -1L;
    @Nullable
    public final ProgressViewBinding progressBinding;

    static {
        // Ten slots in total; the include call puts the progress_view layout inside the root (slot
        // 0), inflated from the given layout id, with its binding stored at slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[]{"progress_view"}, new int[]{4}, new int[]{2131493037});
        sViewsWithIds = new SparseIntArray();
        // Views found by id fill slots 5 to 9; slots 0 to 3 are not in this table and are found by
        // their binding tags, which the constructor then clears.
        sViewsWithIds.put(2131296516, 5);
        sViewsWithIds.put(2131296449, 6);
        sViewsWithIds.put(2131296596, 7);
        sViewsWithIds.put(2131296793, 8);
        sViewsWithIds.put(2131296599, 9);
    }

    public LoadingFormBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    public LoadingFormBinding2(DataBindingComponent bindingComponent, View view, Object[] objs) {
        super(bindingComponent, view, 0, (TextInputLayout) objs[5]
                , (TextInputLayout) objs[8]
                , (TextInputEditText) objs[2]
                , (TextInputEditText) objs[9]
                , (TextInputEditText) objs[7]
                , (TextInputLayout) objs[6], (AppCompatButton) objs[3], (ConstraintLayout) objs[0], (AppCompatButton) objs[1]);
        this.mDirtyFlags = -1L;
        this.accountInput.setTag(null);
        this.progressBinding = (ProgressViewBinding) objs[4];
        setContainedBinding(this.progressBinding);
        this.loginButton.setTag(null);
        this.formLayout.setTag(null);
        this.registerButton.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-rebind bit is set, so the next executeBindings matches all four masks
            // and reapplies every value.
            this.mDirtyFlags = 16L;
        }
        // The included progress binding is invalidated too, because its view model comes from this
        // binding.
        this.progressBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included binding also counts, so a caller that checks for pending
        // bindings sees both.
        if (this.progressBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the included binding the same lifecycle owner as this one.
        this.progressBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids 12, 24, 15 and 31 match the ids each setter passes to notifyPropertyChanged; any
        // other id returns false.
        if (12 == variableId) {
            setViewModel((LoadingViewModel) variable);
        } else if (24 == variableId) {
            setLoginClickListener((android.view.View.OnClickListener) variable);
        } else if (15 == variableId) {
            setAccount((String) variable);
        } else if (31 != variableId) {
            return false;
        } else {
            setRegisterClickListener((android.view.View.OnClickListener) variable);
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable LoadingViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // The bit is set under the lock, so a concurrent executeBindings either sees it in its
            // snapshot or leaves it for the next pass.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setLoginClickListener(@Nullable android.view.View.OnClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void setAccount(@Nullable String account) {
        this.account = account;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setRegisterClickListener(@Nullable android.view.View.OnClickListener registerClickListener) {
        this.registerClickListener = registerClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Snapshot and clear happen in one locked step, so a setter that runs after this point
            // keeps its bit for the next pass instead of losing it.
            this.mDirtyFlags = 0;
        }
        LoadingViewModel viewModel = this.viewModel;
        View.OnClickListener loginClickListener = this.loginClickListener;
        String account = this.account;
        View.OnClickListener registerClickListener = this.registerClickListener;
        // Each low bit marks one changed variable; bit 0x10 forces a full rebind.
        long viewModelDirty = 0x11 & dirtyFlags;
        long loginClickDirty = 0x12 & dirtyFlags;
        long registerClickDirty = dirtyFlags & 0x18;
        // Example: after only setAccount, dirtyFlags is 0x4; 0x14 & 0x4 is nonzero, so only the
        // account text is written and the other three masks give zero. After invalidateAll, 0x10
        // matches all four.
        if ((dirtyFlags & 0x14) != 0) {
            TextViewBindingAdapter.setText(this.accountInput, account);
        }
        if (viewModelDirty != 0) {
            // The view model goes to the included progress binding, not to any view of this form.
            this.progressBinding.setViewModel(viewModel);
        }
        if (loginClickDirty != 0) {
            this.loginButton.setOnClickListener(loginClickListener);
        }
        if (registerClickDirty != 0) {
            this.registerButton.setOnClickListener(registerClickListener);
        }
        // Runs the included binding's pending bindings in the same pass, after its view model has
        // been set above.
        ViewDataBinding.executeBindingsOn(this.progressBinding);
    }
}
