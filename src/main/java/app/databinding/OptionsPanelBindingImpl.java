/*
 * Binds a title string and four click listeners onto the options panel views. Each setter stores
 * its value, sets one dirty bit, announces the change by property id and requests a rebind.
 * executeBindings then snapshots and clears the bits under the lock and reapplies only the values
 * whose bit, or the invalidate-all bit 0x20, is set. Views come from an eight-slot array in which
 * slots 0 to 5 have their tags cleared and slots 6 and 7 are found through sViewsWithIds.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.biometric.R;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class OptionsPanelBindingImpl extends OptionsPanelBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Only two views are located by id; they land in slots 6 and 7, which become fourthLayout and
    // toolbar.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131296569, 6);
    sViewsWithIds.put(R.id.content, 7);
  }

  /**
   * Starts with all bits set; the constructor's invalidateAll then narrows it to 0x20.
   */
  public long mDirtyFlags = -1L;

  public OptionsPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  public OptionsPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 3 is firstLayout, 5 secondLayout, 4 thirdLayout, 1 iconView, 7 toolbar, 6 fourthLayout,
    // 0 rootLayout and 2 titleText.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[3]
        , (LinearLayout) bindings[5]
        , (LinearLayout) bindings[4]
        , (ImageView) bindings[1]
        , (LinearLayoutCompat) bindings[7]
        , (LinearLayout) bindings[6]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[2]
        );
    // Tags on the bound views are cleared after mapping; fourthLayout and toolbar, reached by id,
    // keep theirs.
    this.firstLayout.setTag(null);
    this.secondLayout.setTag(null);
    this.thirdLayout.setTag(null);
    this.iconView.setTag(null);
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x20 alone is enough because every mask in executeBindings includes it, so all five
        // values are reapplied on the next pass.
        mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Each id matches the one its setter passes to notifyPropertyChanged, for example 42 for
    // setText. An unknown id returns false and changes nothing. A wrong object type for a known id
    // throws ClassCastException at the cast.
    if (42 == variableId) {
      setText((java.lang.String) variable);
    }
    else if (38 == variableId) {
      setSecondClickListener((android.view.View.OnClickListener) variable);
    }
    else if (36 == variableId) {
      setFourthClickListener((android.view.View.OnClickListener) variable);
    }
    else if (44 == variableId) {
      setFirstClickListener((android.view.View.OnClickListener) variable);
    }
    else if (45 == variableId) {
      setThirdClickListener((android.view.View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setText(@Nullable String Text) {
    // The value is stored before the bit is set, so any pass that sees the bit also sees the new
    // text.
    this.mText = Text;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(42);
    super.requestRebind();
  }

  @Override
  public void setFirstClickListener(@Nullable View.OnClickListener FirstClickListener) {
    this.mFirstClickListener = FirstClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(44);
    super.requestRebind();
  }

  @Override
  public void setThirdClickListener(@Nullable View.OnClickListener ThirdClickListener) {
    this.mThirdClickListener = ThirdClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(45);
    super.requestRebind();
  }

  @Override
  public void setSecondClickListener(@Nullable View.OnClickListener SecondClickListener) {
    this.mSecondClickListener = SecondClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(38);
    super.requestRebind();
  }

  @Override
  public void setFourthClickListener(@Nullable View.OnClickListener FourthClickListener) {
    this.mFourthClickListener = FourthClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(36);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Flags are copied and cleared together under the lock. A setter that sets its bit after this
    // point leaves it for the next pass instead of losing it.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String text = mText;
    android.view.View.OnClickListener secondClickListener = mSecondClickListener;
    android.view.View.OnClickListener fourthClickListener = mFourthClickListener;
    android.view.View.OnClickListener firstClickListener = mFirstClickListener;
    android.view.View.OnClickListener thirdClickListener = mThirdClickListener;

    // Each mask pairs one value's bit with 0x20. For example, after setSecondClickListener only
    // 0x2 is set, so 0x22 matches and only secondLayout is rebound.
    long dirtyFlags23 = dirtyFlags & 0x21L;
    long dirtyFlags22 = dirtyFlags & 0x22L;
    long dirtyFlags24 = dirtyFlags & 0x24L;
    long dirtyFlags25 = dirtyFlags & 0x30L;

    // The inline mask 0x28 is firstClickListener's bit 0x8 plus 0x20.
    if ((dirtyFlags & 0x28L) != 0) {
        this.firstLayout.setOnClickListener(firstClickListener);
    }
    if (dirtyFlags22 != 0) {
        this.secondLayout.setOnClickListener(secondClickListener);
    }
    if (dirtyFlags25 != 0) {
        this.thirdLayout.setOnClickListener(thirdClickListener);
    }
    // fourthClickListener is attached to iconView; fourthLayout receives no listener here.
    if (dirtyFlags24 != 0) {
        this.iconView.setOnClickListener(fourthClickListener);
    }
    if (dirtyFlags23 != 0) {
        // The adapter skips the update when the new text equals the current one, and a null text
        // is passed through as is.
        TextViewBindingAdapter.setText(this.titleText, text);
    }
  }
  /* flag mapping
      flag 0 (0x1L): text
      flag 1 (0x2L): secondClickListener
      flag 2 (0x4L): fourthClickListener
      flag 3 (0x8L): firstClickListener
      flag 4 (0x10L): thirdClickListener
      flag 5 (0x20L): null
  flag mapping end*/
}
