/*
 * Concrete AdListBinding2 for a layout that also includes a progress view, whose own
 * ProgressViewBinding sits in slot 2. Setting the view model marks bit 0x1 and invalidateAll marks
 * bit 0x2. executeBindings sets the list orientation only on a full invalidate, and forwards the
 * view model to the nested binding when either bit is set. The nested binding follows this one for
 * invalidation, pending checks, lifecycle owner and execution.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class AdListProgressBindingImpl extends AdListBinding2  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Five slots in all. The view in slot 0 contains one included layout, progress_view, and
        // its binding goes to slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"progress_view"},
            new int[] {2},
            new int[] {2131493037});
        sViewsWithIds = new SparseIntArray();
        // Views found by id take slots 3 and 4, which are cast below to the ad view and the
        // refresh layout.
        sViewsWithIds.put(2131296370, 3);
        sViewsWithIds.put(2131296939, 4);
    }
    // views
    @Nullable
    public final app.databinding.ProgressViewBinding mboundView2;

    public AdListProgressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public AdListProgressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.melbezo.su.smartcalendar.views.AdView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            );
        this.recyclerView.setTag(null);
        // The child is assigned and registered before invalidateAll runs at the end of the
        // constructor, because invalidateAll calls into it.
        this.mboundView2 = (app.databinding.ProgressViewBinding) bindings[2];
        setContainedBinding(this.mboundView2);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full rebind also refreshes the progress view.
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
        // Reports pending work when only the child has changes waiting, even if this binding's own
        // flags are clear.
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 12 is the same id setViewModel passes to notifyPropertyChanged. Any other id returns
        // false, which tells the caller this layout has no such variable.
        if (12 == variableId) {
            setViewModel((com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel) variable);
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
            // OR keeps the other pending bit. After construction the flags are 0x2; setting a
            // model makes them 0x3, so the next pass does both the orientation and the forward.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so it follows the same lifecycle as this
        // binding.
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
        // The field is read once after the flags are cleared, so this pass uses a single reference
        // throughout.
        com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel viewModel = mViewModel;
        // Only a full invalidate (0x2) reapplies the orientation. A view model change alone (0x1)
        // skips it.
        if ((dirtyFlags & 0x2L) != 0) {
                app.util2.BindingAdapters.setOrientation(this.recyclerView, true);
        }
        // Mask 0x3 covers both bits: either a new model or a full invalidate forwards the current
        // model, possibly null, to the child.
        if ((dirtyFlags & 0x3L) != 0) {
                this.mboundView2.setViewModel(viewModel);
        }
        // Runs the child's pending bindings now instead of waiting for its own scheduled pass.
        executeBindingsOn(mboundView2);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
