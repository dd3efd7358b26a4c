/*
 * Keeps fourteen views of one layout as final fields, passed in by a subclass constructor since
 * the class is abstract, plus a bindable click listener. Subclasses must implement
 * setClickListener. getClickListener only reads the field, so it returns whatever was last stored
 * there.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the donate page views and its one variable, the click listener of clickableView.
 */
public abstract class ClickableItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final AppCompatButton clickableView;

  @NonNull
  public final ImageView logo1;

  @NonNull
  public final ImageView logo2;

  @NonNull
  public final ImageView logo3;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView text5;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  /**
   * Nothing in this class writes it, so it stays null until a subclass or a caller assigns it.
   */
  @Bindable
  public View.OnClickListener mClickListener;

  /**
   * Views are stored by parameter position, so a subclass must pass them in exactly this order;
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  public ClickableItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, ImageView imageView2, ImageView imageView3,
      AppCompatButton clickableView, ImageView logo1, ImageView logo2, ImageView logo3,
      TextView text1, TextView text2, TextView text3, TextView text5, TextView textView,
      TextView textView2, TextView textView3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.clickableView = clickableView;
    this.logo1 = logo1;
    this.logo2 = logo2;
    this.logo3 = logo3;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text5 = text5;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  /**
   * Abstract, so each concrete binding decides how the listener is stored and when the views
   * rebind.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }
}
