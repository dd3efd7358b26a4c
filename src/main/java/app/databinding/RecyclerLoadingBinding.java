/*
 * Holds a RecyclerView, its CoordinatorLayout root and a bindable LoadingViewModel, with an
 * abstract setter for the model. The constructor forwards the binding component, root and
 * observed-field count and stores the two views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel;

public abstract class RecyclerLoadingBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @Bindable
  public LoadingViewModel mViewModel;

  public RecyclerLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, CoordinatorLayout coordinatorLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.coordinatorLayout = coordinatorLayout;
  }

  public abstract void setViewModel(@Nullable LoadingViewModel viewModel);
}
