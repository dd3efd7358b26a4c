/*
 * Holds direct references to an ad view, a recycler list, a swipe-to-refresh container and the
 * root constraint layout of one inflated layout. It builds on the ViewDataBinding base, which
 * tracks the root view and pending rebinds.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melbezo.su.smartcalendar.views.AdView;

public abstract class AdContainerBinding extends ViewDataBinding {
  @NonNull
  public final AdView adView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * _localFieldCount goes straight to the base, which sizes its table of observed fields from it;
   * the four views are stored as given.
   */
  public AdContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, RecyclerView recyclerView, ConstraintLayout rootLayout,
      SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
    this.swipeRefresh = swipeRefresh;
  }
}
