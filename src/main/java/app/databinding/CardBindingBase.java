/*
 * Stores five views passed in by a subclass constructor, the class being abstract, next to a
 * bindable title string.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of one backup list item and its title variable.
 */
public abstract class CardBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView backupNumber;

  @NonNull
  public final TextView backupTime;

  @NonNull
  public final TextView deleteBackup;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView resumeBackup;

  /**
   * There is no setter here, so assigning this field directly sends no property-change notice.
   */
  @Bindable
  public String title;

  /**
   * Each view is stored as given; the first three arguments go to ViewDataBinding unchanged.
   */
  public CardBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView backupNumber, TextView backupTime, TextView deleteBackup,
      ConstraintLayout rootLayout, ImageView resumeBackup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backupNumber = backupNumber;
    this.backupTime = backupTime;
    this.deleteBackup = deleteBackup;
    this.rootLayout = rootLayout;
    this.resumeBackup = resumeBackup;
  }
}
