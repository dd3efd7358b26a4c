/*
 * Declares the abstract binding for a note detail layout. It holds ten non-null view references,
 * filled once in the constructor, and two bindable variables: a Note and a boxed editable flag. A
 * subclass implements the two setters, which store the value and schedule a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.melbezo.su.smartcalendar.bean.Note;

public abstract class NoteDetailBinding extends ViewDataBinding {

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final MaterialTextView contentText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MaterialTextView timeText;

  /**
   * Boxed, so it can be null; NoteDetailBindingImpl unboxes null to false, which hides the time
   * text.
   */
  @Bindable
  public Boolean mIsEditable;

  /**
   * May be null; NoteDetailBindingImpl then writes null text into both the content and time views.
   */
  @Bindable
  public Note mNote;

  /**
   * The parameters are positional and ordered differently from the field declarations. A subclass
   * must match this order when casting its slots, with rootContainer first and headerLayout last.
   */
  public NoteDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootContainer, LinearLayout footerLayout, NestedScrollView scrollView,
      MaterialTextView contentText, FloatingActionButton addButton, RecyclerView recyclerView,
      MaterialTextView timeText, CoordinatorLayout coordinatorLayout, TextView emptyText,
      RelativeLayout headerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootContainer = rootContainer;
    this.footerLayout = footerLayout;
    this.scrollView = scrollView;
    this.contentText = contentText;
    this.addButton = addButton;
    this.recyclerView = recyclerView;
    this.timeText = timeText;
    this.coordinatorLayout = coordinatorLayout;
    this.emptyText = emptyText;
    this.headerLayout = headerLayout;
  }

  public abstract void setIsEditable(@Nullable Boolean isEditable);

  public abstract void setNote(@Nullable Note note);
}
