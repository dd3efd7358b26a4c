/*
 * Binds a CoordinatorLayout holding a RecyclerView and an included progress layout whose
 * ProgressViewBinding is kept as a child. The view model set here is forwarded to that child.
 * Invalidation, pending-binding checks, the lifecycle owner and executeBindings are all passed
 * down as well, so the child's LiveData-driven visibility and text stay in step with this binding.
 * On an invalidate-all pass the RecyclerView's orientation is also set through BindingAdapters.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel;

import app.util2.BindingAdapters;

public class RecyclerLoadingBindingImpl extends RecyclerLoadingBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  static {
    // There are three slots: 0 for the root, 1 for the RecyclerView and 2 for the included layout.
    // The include sits under slot 0, and its binding goes to slot 2, identified by the layout name
    // progress_view and its layout id.
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(0, 
            new String[] {"progress_view"},
            new int[] {2},
            new int[] {2131493037});
  }

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // No views are located by id; both views come from binding tags or from the include.
    sViewsWithIds = null;
  }

  public long mDirtyFlags = -1L;

  // included progress layout
  @Nullable
  public final ProgressViewBinding mboundView2;

  public RecyclerLoadingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  public RecyclerLoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[1]
        , (CoordinatorLayout) bindings[0]
        );
    this.recyclerView.setTag(null);
    this.mboundView2 = (ProgressViewBinding) bindings[2];
    // Registering the child links it to this binding, so its rebind requests are handled through
    // this parent.
    setContainedBinding(this.mboundView2);
    this.coordinatorLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 marks invalidate-all; the child is invalidated too, so its views are rebound in the
        // same pass.
        mDirtyFlags = 0x2L;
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
    // The child's dirty state counts as well, so a pending LiveData update in the progress layout
    // keeps this true.
    if (mboundView2.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 12 matches the id that setViewModel passes to notifyPropertyChanged; unknown ids return
    // false.
    if (12 == variableId) {
      setViewModel((LoadingViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarding the owner lets the child observe its LiveData; without it the progress view would
    // not follow loading or message changes.
    mboundView2.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void setViewModel(@Nullable LoadingViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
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
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LoadingViewModel viewModel = mViewModel;

    long dirtyFlags3 = dirtyFlags & 0x2L;

    // This runs only on invalidate-all, so the orientation is applied once per full rebind and not
    // when the view model changes.
    if (dirtyFlags3 != 0) {
        BindingAdapters.setOrientation(this.recyclerView, true);
    }
    // 0x3 means the view model was set (0x1) or everything was invalidated (0x2).
    if ((dirtyFlags & 0x3L) != 0) {
        this.mboundView2.setViewModel(viewModel);
    }
    // The child's pass runs every time, after it has received the current view model, so its
    // LiveData reads use the new model.
    executeBindingsOn(mboundView2);
  }
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
  flag mapping end*/
}
