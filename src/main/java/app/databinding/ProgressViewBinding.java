/*
 * Declares a bindable LoadingViewModel field and its abstract setter for a layout that exposes no
 * view fields here. The constructor forwards the binding component, root and observed-field count
 * unchanged.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel;

public abstract class ProgressViewBinding extends ViewDataBinding {
  @Bindable
  public LoadingViewModel mViewModel;

  public ProgressViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable LoadingViewModel viewModel);
}
