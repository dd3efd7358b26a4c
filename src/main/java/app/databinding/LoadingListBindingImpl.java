/*
 * Binds the list layout to a LoadingViewModel and forwards that model into an included progress
 * view binding. Setters record changes as bits in mDirtyFlags under the object's lock and then
 * request a rebind. executeBindings takes and clears those bits, applies only the parts they mark,
 * then runs the included binding's pending work. Invalidation, the pending-state check and the
 * lifecycle owner are all passed down to the included binding, so the two stay in step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel;

import app.util2.BindingAdapters;

public class LoadingListBindingImpl extends LoadingListBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Three binding slots: the root at 0, the RecyclerView at 1 and the included progress_view
    // layout at 2, attached under the root.
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(0,
            new String[]{"progress_view"},
            new int[]{2},
            new int[]{2131493037});
    // No views are mapped by id alone, so the three slots above are the whole set.
    sViewsWithIds = null;
  }

  @Nullable
  public final ProgressViewBinding mboundView01;

  // runtime flags
  public long mDirtyFlags = -1;

  public LoadingListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  public LoadingListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            , (CoordinatorLayout) bindings[0]
    );
    // Clears the view tag now that the view has been mapped to its slot.
    this.recyclerView.setTag(null);
    // Must be assigned before invalidateAll below, which calls into this binding.
    this.mboundView01 = (ProgressViewBinding) bindings[2];
    setContainedBinding(this.mboundView01);
    this.coordinatorLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x2 marks a full refresh and bit 0x1 a new view model. Assigning here, rather than
      // OR-ing, replaces the -1 start value.
      mDirtyFlags = 0x2L;
    }
    mboundView01.invalidateAll();
    requestRebind();
  }

  /**
   * Pending work in the included progress binding counts as pending here too, so callers see one
   * combined state.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (mboundView01.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Id 12 is the id setViewModel reports through notifyPropertyChanged. Any other id returns
    // false, so the caller knows the variable was not taken.
    if (12 == variableId) {
      setViewModel((LoadingViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable LoadingViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LoadingViewModel viewModel = mViewModel;

    // Orientation is applied only on a full refresh. When only setViewModel has run since the last
    // pass, the flags are 0x1; 0x1 & 0x2 is 0, so only the view model is forwarded below.
    if ((dirtyFlags & 0x2L) != 0) {
      BindingAdapters.setOrientation(this.recyclerView, true);
    }
    if ((dirtyFlags & 0x3L) != 0) {
      this.mboundView01.setViewModel(viewModel);
    }
    // Runs the included binding's pending bindings in this same pass instead of waiting for its
    // own scheduled rebind.
    executeBindingsOn(mboundView01);
  }

  // the included progress view observes the same lifecycle owner
  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    this.mboundView01.setLifecycleOwner(lifecycleOwner);
  }
}
