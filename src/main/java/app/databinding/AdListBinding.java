/*
 * Holds final references to four views of a list screen: an AdView, a RecyclerView, a
 * SwipeRefreshLayout and the root ConstraintLayout. The constructor passes the binding component,
 * root and observed-field count to ViewDataBinding and stores each view as given. The class is
 * abstract and declares no variables or setters.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melbezo.su.smartcalendar.views.AdView;

public abstract class AdListBinding extends ViewDataBinding {
  @NonNull
  public final AdView adView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * _localFieldCount tells the base class how many observable local fields a subclass may
   * register.
   */
  public AdListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, RecyclerView recyclerView, ConstraintLayout rootLayout,
      SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
    this.refreshLayout = refreshLayout;
  }
}
