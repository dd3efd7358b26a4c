/*
 * Declares the abstract binding for a list layout. It holds the root CoordinatorLayout, the
 * RecyclerView and a bindable view model field, and it leaves setViewModel to a subclass, which
 * records the change and schedules a rebind.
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

public abstract class LoadingListBinding extends ViewDataBinding {

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  public LoadingViewModel mViewModel;

  /**
   * The view arguments are positional, so a subclass must pass the RecyclerView before the
   * CoordinatorLayout.
   */
  public LoadingListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, CoordinatorLayout coordinatorLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.coordinatorLayout = coordinatorLayout;
  }

  public abstract void setViewModel(@Nullable LoadingViewModel viewModel);
}
