/*
 * Keeps twelve views of one layout as final fields, set once by the constructor that a subclass of
 * this abstract class must call. With no variables there are no setters, dirty flags or rebinds
 * here. Callers reach views such as buyBtn and productList directly through these fields.
 */
package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of the VIP page. There are no bindable variables.
 */
public abstract class ScrollBindingBase extends ViewDataBinding {
  @NonNull
  public final AppCompatButton buyBtn;

  @NonNull
  public final TextView memberLicenseLink;

  @NonNull
  public final LinearLayout message;

  @NonNull
  public final HorizontalScrollView productList;

  @NonNull
  public final LinearLayout products;

  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final TextView userMsg;

  @NonNull
  public final TextView vipAbout;

  @NonNull
  public final TextView vipAboutTitle;

  @NonNull
  public final LinearLayout vipMsg;

  @NonNull
  public final TextView vipMsgTime;

  @NonNull
  public final TextView vipTitle;

  /**
   * The views are assigned by parameter position, so a subclass that swapped two arguments of the
   * same type would put the wrong view in a field. _localFieldCount goes to ViewDataBinding
   * unchanged.
   */
  public ScrollBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton buyBtn, TextView memberLicenseLink, LinearLayout message,
      HorizontalScrollView productList, LinearLayout products, CoordinatorLayout rootLayout,
      TextView userMsg, TextView vipAbout, TextView vipAboutTitle, LinearLayout vipMsg,
      TextView vipMsgTime, TextView vipTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buyBtn = buyBtn;
    this.memberLicenseLink = memberLicenseLink;
    this.message = message;
    this.productList = productList;
    this.products = products;
    this.rootLayout = rootLayout;
    this.userMsg = userMsg;
    this.vipAbout = vipAbout;
    this.vipAboutTitle = vipAboutTitle;
    this.vipMsg = vipMsg;
    this.vipMsgTime = vipMsgTime;
    this.vipTitle = vipTitle;
  }
}
