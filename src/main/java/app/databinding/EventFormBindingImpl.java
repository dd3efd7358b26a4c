/*
 * Concrete form binding with a nested progress view in slot 2 and two bindable variables. The
 * LoadingViewModel uses bit 0x1, the click listener uses bit 0x2, and bit 0x4 marks a full
 * invalidate. executeBindings forwards the model to the progress binding and attaches the listener
 * to the submit button, each only when its own bit or the invalidate bit is set. Invalidation,
 * pending checks, lifecycle owner and execution also pass through to the nested binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class EventFormBindingImpl extends LoadingFormBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots in all. The view in slot 0 includes progress_view, and its binding goes to
        // slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"progress_view"},
            new int[] {2},
            new int[] {2131493037});
        sViewsWithIds = new SparseIntArray();
        // Views found by id fill slots 3 through 8. Slots 0 and 1, the root and the button, are
        // not listed here, and the constructor clears those two views' tags.
        sViewsWithIds.put(2131297017, 3);
        sViewsWithIds.put(2131296600, 4);
        sViewsWithIds.put(2131296516, 5);
        sViewsWithIds.put(2131296597, 6);
        sViewsWithIds.put(2131296793, 7);
        sViewsWithIds.put(2131296599, 8);
    }
    // views
    @Nullable
    public final app.databinding.ProgressViewBinding mboundView2;

    public EventFormBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public EventFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent constructor's parameter order: slot 4 fills the fourth view
        // position and slot 1 is the button. If a slot number changes, the matching cast here must
        // change with it.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            );
        // Assigned and registered before invalidateAll at the end of the constructor, because
        // invalidateAll calls this child.
        this.mboundView2 = (app.databinding.ProgressViewBinding) bindings[2];
        setContainedBinding(this.mboundView2);
        this.submitButton.setTag(null);
        this.formRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x4. Both masks in executeBindings include that bit, so one pass
                // refreshes the model and the listener.
                mDirtyFlags = 0x4L;
        }
        mboundView2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 12 and 22 are the same ids the setters pass to notifyPropertyChanged. Any other id
        // returns false.
        if (12 == variableId) {
            setViewModel((com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel) variable);
        }
        else if (22 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // After construction the flags are 0x4. Setting the model makes them 0x5, which
            // matches mask 0x5, and also matches 0x6 through bit 0x4.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            // Bit 0x2 alone matches only mask 0x6, so changing just the listener does not send the
            // model again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The progress binding is kept on the same lifecycle owner as this one.
        mboundView2.setLifecycleOwner(lifecycleOwner);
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
        // Both variables are read after the flags are cleared. A setter that runs now sets its bit
        // again and triggers another pass.
        com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel viewModel = this.viewModel;
        android.view.View.OnClickListener clickListener = this.clickListener;
        // Mask 0x5 is the model bit plus the invalidate bit.
        if ((dirtyFlags & 0x5L) != 0) {
                this.mboundView2.setViewModel(viewModel);
        }
        // Mask 0x6 is the listener bit plus the invalidate bit. A null listener is passed on as
        // is, which clears any earlier one.
        if ((dirtyFlags & 0x6L) != 0) {
                this.submitButton.setOnClickListener(clickListener);
        }
        // Runs the progress binding's pending work in the same pass, right after it receives the
        // model.
        executeBindingsOn(mboundView2);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
