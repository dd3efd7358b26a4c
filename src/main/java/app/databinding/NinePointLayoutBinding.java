/*
 * Holds final references to two Buttons, a LinearLayout, a message TextView, a NinePointLineView
 * and the root ConstraintLayout. The constructor hands the binding component, root and field count
 * to ViewDataBinding and then stores each view. No variables are declared, so a subclass needs no
 * setters.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.melbezo.su.smartcalendar.views.NinePointLineView;

public abstract class NinePointLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button firstButton;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final NinePointLineView patternView;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Arguments are stored in the order received; a caller passing them in another order would put
   * the wrong view in each field.
   */
  public NinePointLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, LinearLayout buttonRow, TextView messageText,
      NinePointLineView patternView, Button secondButton, ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.buttonRow = buttonRow;
    this.messageText = messageText;
    this.patternView = patternView;
    this.secondButton = secondButton;
    this.rootLayout = rootLayout;
  }
}
