/*
 * Abstract binding for one layout that holds an ad view, a RecyclerView, a root ConstraintLayout
 * and a SwipeRefreshLayout, plus a bindable LoadingViewModel. Subclasses resolve the views, pass
 * them to the constructor, and implement setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel;

public abstract class AdListBinding2 extends ViewDataBinding {
  // variables
  @Bindable
  public LoadingViewModel mViewModel;

  // views
  @NonNull
  public final com.melbezo.su.smartcalendar.views.AdView adView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  // variable setters
  public abstract void setViewModel(@Nullable LoadingViewModel ViewModel);

  /**
   * Takes views that are already resolved so the fields can stay final. The local field count goes
   * straight to ViewDataBinding. The four view parameters have different types, so a call that
   * puts them in the wrong order will not compile.
   */
  public AdListBinding2(Object _bindingComponent, View _root, int _localFieldCount
      , com.melbezo.su.smartcalendar.views.AdView adView
      , androidx.recyclerview.widget.RecyclerView recyclerView
      , androidx.constraintlayout.widget.ConstraintLayout rootLayout
      , androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
    this.refreshLayout = refreshLayout;
  }
}
