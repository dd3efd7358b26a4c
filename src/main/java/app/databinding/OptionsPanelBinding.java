/*
 * Describes a panel with a title TextView, an ImageView, four LinearLayouts, a LinearLayoutCompat
 * and a root ConstraintLayout. Five @Bindable fields carry the title text and four click
 * listeners. The constructor only stores the eight views and wires nothing; the abstract setters
 * let a subclass store each value and apply it. Which listener ends up on which view is decided by
 * that subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class OptionsPanelBinding extends ViewDataBinding {
  /**
   * The field is public so the subclass's binding pass can read it; the setter allows null.
   */
  @Bindable
  public String mText;

  @Bindable
  public View.OnClickListener mFirstClickListener;

  @Bindable
  public View.OnClickListener mThirdClickListener;

  @Bindable
  public View.OnClickListener mSecondClickListener;

  @Bindable
  public View.OnClickListener mFourthClickListener;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayoutCompat toolbar;

  @NonNull
  public final LinearLayout fourthLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Arguments are stored as received; no listener or text is applied here.
   */
  public OptionsPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout firstLayout, LinearLayout secondLayout, LinearLayout thirdLayout,
      ImageView iconView, LinearLayoutCompat toolbar, LinearLayout fourthLayout,
      ConstraintLayout rootLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.iconView = iconView;
    this.toolbar = toolbar;
    this.fourthLayout = fourthLayout;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  /**
   * Each setter accepts null, so a caller can clear the text or detach a listener.
   */
  public abstract void setText(@Nullable String text);

  public abstract void setFirstClickListener(@Nullable View.OnClickListener firstClickListener);

  public abstract void setThirdClickListener(@Nullable View.OnClickListener thirdClickListener);

  public abstract void setSecondClickListener(@Nullable View.OnClickListener secondClickListener);

  public abstract void setFourthClickListener(@Nullable View.OnClickListener fourthClickListener);
}
