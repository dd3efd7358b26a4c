/*
 * Binds the note detail layout to a Note and an editable flag. Setters store the value, set a bit
 * in mDirtyFlags (0x1 for the note, 0x2 for the flag) and request a rebind; invalidateAll sets
 * 0x4. executeBindings takes and clears those bits, reads the note's time and search text when the
 * note changed, and sets the time text's visibility from the flag. No observable fields or
 * included layouts are involved, so onFieldChange always returns false and pending state comes
 * only from the bits.
 */
package app.databinding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.melbezo.su.smartcalendar.bean.Note;

public class NoteDetailBindingImpl extends NoteDetailBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Seven id-mapped views fill slots 3 to 9. Slots 0 to 2 are the coordinator layout, the time
    // text and the content text, the three views whose tags the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131296429, 3);
    sViewsWithIds.put(2131296891, 4);
    sViewsWithIds.put(2131296416, 5);
    sViewsWithIds.put(2131296417, 6);
    sViewsWithIds.put(2131296591, 7);
    sViewsWithIds.put(2131296888, 8);
    sViewsWithIds.put(2131296527, 9);
  }

  // runtime flags
  public long mDirtyFlags = -1;

  public NoteDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots in all: three for bound views and seven for id-mapped ones.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  public NoteDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
            , (RelativeLayout) bindings[5]
            , (LinearLayout) bindings[6]
            , (NestedScrollView) bindings[3]
            , (MaterialTextView) bindings[2]
            , (FloatingActionButton) bindings[9]
            , (RecyclerView) bindings[7]
            , (MaterialTextView) bindings[1]
            , (CoordinatorLayout) bindings[0]
            , (TextView) bindings[8]
            , (RelativeLayout) bindings[4]
    );
    this.contentText.setTag(null);
    this.timeText.setTag(null);
    this.coordinatorLayout.setTag(null);
    setRootTag(root);
    // Runs last, after every view field has been set by the superclass constructor, because the
    // first pass writes to the two text views.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigning replaces the -1 start value; 0x4 is part of both masks in executeBindings, so
      // the next pass rewrites both texts and the visibility.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Ids 18 and 34 are the ids setNote and setIsEditable report through notifyPropertyChanged.
    // Any other id returns false.
    if (18 == variableId) {
      setNote((Note) variable);
    } else if (34 == variableId) {
      setIsEditable((Boolean) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setIsEditable(@Nullable Boolean isEditable) {
    this.mIsEditable = isEditable;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(34);
    super.requestRebind();
  }

  @Override
  public void setNote(@Nullable Note note) {
    this.mNote = note;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Note note = mNote;
    Boolean isEditable = mIsEditable;
    String noteTime = null;
    SpannableString noteSearch = null;
    // Starts at 0, which is View.VISIBLE, so only a false flag changes it.
    int timeTextVisibility = 0;

    // With a null note both strings stay null, so the text views are emptied rather than left
    // showing the previous note.
    if ((dirtyFlags & 0x5L) != 0 && note != null) {
      noteTime = note.getTime();
      noteSearch = note.search();
    }
    if ((dirtyFlags & 0x6L) != 0) {
      // safeUnbox turns a null flag into false, so an unset flag hides the time text.
      boolean isEditableBoolean = ViewDataBinding.safeUnbox(isEditable);
      if ((dirtyFlags & 0x6L) != 0) {
        if (isEditableBoolean) {
          dirtyFlags |= 0x10L;
        } else {
          dirtyFlags |= 0x8L;
        }
      }
      if (!isEditableBoolean) {
        timeTextVisibility = View.GONE;
      }
    }
    // Example: after only setIsEditable(false) the flags are 0x2. Because 0x2 & 0x5 is 0, the
    // texts are left as they are; because 0x2 & 0x6 is nonzero, the time text becomes GONE.
    if ((dirtyFlags & 0x5L) != 0) {
      TextViewBindingAdapter.setText(this.contentText, noteSearch);
      TextViewBindingAdapter.setText(this.timeText, noteTime);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      this.timeText.setVisibility(timeTextVisibility);
    }
  }
}
