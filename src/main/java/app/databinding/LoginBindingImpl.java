/*
 * Binds a login form layout to a LoadingViewModel and a click listener for the submit button, with
 * a progress_view layout included under the root. Each setter stores its value, sets its own bit
 * in mDirtyFlags under the object's lock and requests a rebind: 0x1 for the view model, 0x2 for
 * the listener. invalidateAll sets 0x4, which every mask in executeBindings contains.
 * executeBindings snapshots and clears the bits, forwards the view model to the included binding,
 * attaches the listener, then runs the included binding's pending work.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LoginBindingImpl extends LoginFormBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots: the root at 0, the submit button at 1, the included layout at 2 and the
        // four id-mapped views at 3 to 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"progress_view"},
            new int[] {2},
            new int[] {2131493037});
        // These four ids resolve to slots 3 to 6, which the constructor passes on as two
        // TextInputLayouts (slots 3 and 5) and two TextInputEditTexts (slots 4 and 6).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131296778, 3);
        sViewsWithIds.put(2131296598, 4);
        sViewsWithIds.put(2131296793, 5);
        sViewsWithIds.put(2131296599, 6);
    }
    @Nullable
    public final ProgressViewBinding mboundView0;
    // runtime flags
    public long mDirtyFlags = -0x1L;

    public LoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public LoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Must be assigned before invalidateAll at the end of the constructor, which calls into
        // this binding.
        this.mboundView0 = (ProgressViewBinding) bindings[2];
        setContainedBinding(this.mboundView0);
        // Only the submit button and the root receive bound values, so only their tags are cleared
        // here.
        this.submitButton.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces the -1 start value with the full-refresh
                // bit alone.
                mDirtyFlags = 0x4L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass in the included progress binding makes this return true even when this
        // binding's own bits are clear.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 12 and 24 are the ids the two setters report through notifyPropertyChanged. An
        // argument of the wrong type fails the cast with ClassCastException.
        if (12 == variableId) {
            setViewModel((com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel) variable);
        }
        else if (24 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel viewModel = mViewModel;
        android.view.View.OnClickListener clickListener = mClickListener;

        // Mask 0x5 means view model or full refresh; mask 0x6 means listener or full refresh.
        // Example: after only setClickListener the flags are 0x2, so 0x2 & 0x5 is 0 and the
        // progress view keeps its model while the button gets the new listener.
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView0.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A null listener removes the button's click handler.
            this.submitButton.setOnClickListener(clickListener);
        }
        executeBindingsOn(mboundView0);
    }

    // the included progress view observes the same lifecycle owner
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView0.setLifecycleOwner(lifecycleOwner);
    }
}
