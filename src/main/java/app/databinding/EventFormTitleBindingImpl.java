/*
 * Concrete EventFormBinding that binds three variables. The view model (bit 0x1) goes to a nested
 * progress view in slot 3, the click listener (bit 0x2) to the save button, and the title (bit
 * 0x4) to the title edit text; bit 0x8 marks a full invalidate. Each setter stores its value, ORs
 * in its bit, notifies its property id and schedules a rebind. executeBindings then applies only
 * the outputs whose own bit or the invalidate bit is set, and passes work on to the nested
 * progress binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class EventFormTitleBindingImpl extends EventFormBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots in all. The root in slot 0 includes progress_view, and its binding goes to
        // slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"progress_view"},
            new int[] {3},
            new int[] {2131493037});
        sViewsWithIds = new SparseIntArray();
        // Views found by id take slots 4 to 8. Slots 1 and 2, the title input and the save button,
        // are not listed here, and the constructor clears their tags.
        sViewsWithIds.put(2131297017, 4);
        sViewsWithIds.put(2131296516, 5);
        sViewsWithIds.put(2131296597, 6);
        sViewsWithIds.put(2131296793, 7);
        sViewsWithIds.put(2131296599, 8);
    }
    // views
    @Nullable
    public final app.databinding.ProgressViewBinding mboundView3;

    public EventFormTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public EventFormTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow EventFormBinding's parameter order: slot 1 is titleInput in the fourth
        // position and slot 2 is saveButton. A wrong slot still compiles whenever the types match,
        // as with the three edit texts.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            );
        this.titleInput.setTag(null);
        // Assigned before invalidateAll at the end of the constructor, because invalidateAll calls
        // into this child.
        this.mboundView3 = (app.databinding.ProgressViewBinding) bindings[3];
        setContainedBinding(this.mboundView3);
        this.saveButton.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the invalidate bit is set. Every mask in executeBindings includes 0x8, so
                // the first pass applies all three outputs.
                mDirtyFlags = 0x8L;
        }
        // The child is invalidated as well, so a full rebind also refreshes the progress view.
        mboundView3.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending changes in the child alone are enough to report pending work.
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 12, 22 and 41 match the ids each setter passes to notifyPropertyChanged. Anything
        // else returns false.
        if (12 == variableId) {
            setViewModel((com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel) variable);
        }
        else if (22 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (41 == variableId) {
            setTitle((java.lang.String) variable);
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
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // Example: with the flags at 0 after a pass, setTitle makes them 0x4. That matches
            // only the 0xc mask, so only the title text is rewritten.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included progress binding shares this binding's lifecycle owner.
        mboundView3.setLifecycleOwner(lifecycleOwner);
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
        // Fields are read after the flags are cleared, so a setter that runs during this pass sets
        // its bit again and schedules another pass.
        com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel viewModel = mViewModel;
        android.view.View.OnClickListener clickListener = mClickListener;
        java.lang.String title = mTitle;
        // 0xc is the title bit plus the invalidate bit. A null title is passed to the adapter as
        // is.
        if ((dirtyFlags & 0xcL) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleInput, title);
        }
        // 0x9 is the model bit plus the invalidate bit. The model, possibly null, goes to the
        // child.
        if ((dirtyFlags & 0x9L) != 0) {
                this.mboundView3.setViewModel(viewModel);
        }
        // 0xa is the listener bit plus the invalidate bit. Passing null clears any earlier
        // listener.
        if ((dirtyFlags & 0xaL) != 0) {
                this.saveButton.setOnClickListener(clickListener);
        }
        // Runs the child's bindings now, so the progress view reflects the model set above in this
        // same pass.
        executeBindingsOn(mboundView3);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): title
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
