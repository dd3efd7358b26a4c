/*
 * Exposes the views of a note settings panel: four row layouts, two images, pin and lock switches
 * and two text views. It also holds three bindable variables: a nullable Boolean visibility flag,
 * a click listener and a NoteViewModel. In NoteSettingsBindingImpl the flag shows or hides
 * detailsLayout, the listener goes on deleteLayout and the model's searchText fills contentText.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.melbezo.su.smartcalendar.viewmodels.NoteViewModel;

public abstract class NoteSettingsBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout detailsLayout;

  @NonNull
  public final RelativeLayout reminderLayout;

  @NonNull
  public final RelativeLayout colorLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final RelativeLayout deleteLayout;

  @NonNull
  public final SwitchMaterial pinSwitch;

  @NonNull
  public final SwitchMaterial lockSwitch;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView contentText;

  /**
   * Nullable: NoteSettingsBindingImpl treats null as false, which hides detailsLayout with GONE.
   */
  @Bindable
  public Boolean visible;

  @Bindable
  public View.OnClickListener clickListener;

  @Bindable
  public NoteViewModel viewModel;

  /**
   * Arguments are positional and several share a type, so swapping a pair still compiles but binds
   * the wrong views to these fields.
   */
  public NoteSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout detailsLayout, RelativeLayout reminderLayout, RelativeLayout colorLayout,
      ImageView iconImage, ImageView avatarImage, RelativeLayout deleteLayout,
      SwitchMaterial pinSwitch, SwitchMaterial lockSwitch, TextView titleText,
      TextView contentText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailsLayout = detailsLayout;
    this.reminderLayout = reminderLayout;
    this.colorLayout = colorLayout;
    this.iconImage = iconImage;
    this.avatarImage = avatarImage;
    this.deleteLayout = deleteLayout;
    this.pinSwitch = pinSwitch;
    this.lockSwitch = lockSwitch;
    this.titleText = titleText;
    this.contentText = contentText;
  }

  public abstract void setVisible(@Nullable Boolean visible);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setViewModel(@Nullable NoteViewModel viewModel);
}
