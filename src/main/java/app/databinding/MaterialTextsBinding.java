/*
 * Exposes a root ConstraintLayout, two MaterialTextViews and two plain TextViews as final fields,
 * so callers can reach them without view lookups. No bindable variables are declared, so a
 * subclass only has to place the views into these fields and track its dirty state.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;

public abstract class MaterialTextsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView labelText;

  /**
   * The views are stored in the order received, so the caller's argument order decides which
   * layout view ends up in which field.
   */
  public MaterialTextsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, MaterialTextView titleText, MaterialTextView subtitleText,
      TextView valueText, TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.labelText = labelText;
  }
}
