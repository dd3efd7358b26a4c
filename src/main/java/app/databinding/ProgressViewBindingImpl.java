/*
 * Shows or hides a LinearLayout and fills its TextView from two LiveData values of a
 * LoadingViewModel. setViewModel marks bit 0x4, while LiveData updates arrive through
 * onFieldChange, which marks 0x1 for loading or 0x2 for message. executeBindings reads the model,
 * re-registers both LiveData as local fields 0 and 1, and applies visibility and text only for the
 * parts whose bits are dirty. LiveData changes reach this binding only once a lifecycle owner is
 * set on it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel;

public class ProgressViewBindingImpl extends ProgressViewBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  public long mDirtyFlags = -1L;

  /**
   * This is slot 0, the root, whose visibility follows loading.
   */
  @NonNull
  public final LinearLayout mboundView0;

  /**
   * This is slot 1, which shows the message text.
   */
  @NonNull
  public final TextView mboundView1;

  public ProgressViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  public ProgressViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 2 is the number of observed local fields, matching the registrations 0 (loading) and 1
    // (message) in executeBindings.
    super(bindingComponent, root, 2
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is part of both 0xd and 0xe, so the next pass rebinds both visibility and text.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 13 is the id that setViewModel passes to notifyPropertyChanged; any other id is refused with
    // false.
    if (13 == variableId) {
      setViewModel((LoadingViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setViewModel(@Nullable LoadingViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateLiveDataRegistration; an unknown slot returns false,
    // so no rebind is requested.
    switch (localFieldId) {
      case 0 :
        return onLoadingChanged((LiveData<Boolean>) object, fieldId);
      case 1 :
        return onTextChanged((LiveData<String>) object, fieldId);
    }
    return false;
  }
  public final boolean onLoadingChanged(LiveData<Boolean> ViewModelLoading, int fieldId) {
    // Returning true makes the base class request a rebind; any fieldId other than 0 is ignored.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  public final boolean onTextChanged(LiveData<String> ViewModelMessage, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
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

    int viewModelLoadingInt8 = 0;
    java.lang.String viewModelMessageGetValue = null;

    // 0xf covers all four mapped bits, so a pass with none of them set skips reading the model.
    if ((dirtyFlags & 0xfL) != 0) {
        // 0xd is loading (0x1) plus viewModel (0x4) plus invalidate (0x8); the message bit 0x2 is
        // excluded, so a message change alone does not recompute visibility.
        long dirtyFlagsLoading = dirtyFlags & 0xdL;
        if (dirtyFlagsLoading != 0) {
                LiveData<Boolean> viewModelLoading = null;
                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.getLoading();
                }
                // Registering even a null LiveData replaces the earlier registration for slot 0,
                // so a replaced view model stops reporting through its old LiveData.
                updateLiveDataRegistration(0, viewModelLoading);

                // safeUnbox turns a null view model, null LiveData or null value into false. For
                // example, with no view model the result is false and the root is set to GONE.
                boolean viewModelLoadingGetValue = safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);
                if (dirtyFlagsLoading != 0) {
                    dirtyFlags |= viewModelLoadingGetValue ? 0x20L : 0x10L;
                }

                // hidden (GONE) while not loading
                if (!viewModelLoadingGetValue) {
                    viewModelLoadingInt8 = 8;
                }
        }
        // 0xe is message (0x2) plus viewModel (0x4) plus invalidate (0x8).
        if ((dirtyFlags & 0xeL) != 0) {
                LiveData<String> viewModelMessage = null;
                if (viewModel != null) {
                    // read viewModel.message
                    viewModelMessage = viewModel.getMessage();
                }
                updateLiveDataRegistration(1, viewModelMessage);

                // With no view model or no LiveData the text stays null, so the TextView is
                // cleared.
                if (viewModelMessage != null) {
                    viewModelMessageGetValue = viewModelMessage.getValue();
                }
        }
    }
    if ((dirtyFlags & 0xdL) != 0) {
        // viewModelLoadingInt8 stays 0 (VISIBLE) while loading is true.
        this.mboundView0.setVisibility(viewModelLoadingInt8);
    }
    if ((dirtyFlags & 0xeL) != 0) {
        TextViewBindingAdapter.setText(this.mboundView1, viewModelMessageGetValue);
    }
  }
  /* flag mapping
      flag 0 (0x1L): viewModel.loading
      flag 1 (0x2L): viewModel.message
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): null
  flag mapping end*/
}
