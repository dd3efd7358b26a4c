/*
 * Builds NinePointLayoutBinding from an inflated root. mapBindings fills a six-slot array, and the
 * second constructor casts each slot into its field: slot 0 is the root, and slots 1 to 5 are all
 * located through sViewsWithIds. With no variables, the dirty-flag cycle is bookkeeping only.
 * invalidateAll sets one bit and requests a rebind, hasPendingBindings reports whether any bit
 * remains, and executeBindings clears the bits without updating views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.R;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melbezo.su.smartcalendar.views.NinePointLineView;

public class NinePointLayoutBindingImpl extends NinePointLayoutBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131296761, 2);
    sViewsWithIds.put(2131296662, 3);
    sViewsWithIds.put(2131296822, 4);
    sViewsWithIds.put(2131296451, 5);
    // This key comes from the message id in androidx.biometric's R class rather than from a
    // literal; it fills slot 1, which becomes messageText.
    sViewsWithIds.put(R.id.message, 1);
  }

  public long mDirtyFlags = -1L;

  public NinePointLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root at 0 plus the five id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  public NinePointLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 5 becomes firstButton, 3 buttonRow, 1 messageText, 2 patternView, 4 secondButton and 0
    // rootLayout.
    super(bindingComponent, root, 0
        , (Button) bindings[5]
        , (LinearLayout) bindings[3]
        , (TextView) bindings[1]
        , (NinePointLineView) bindings[2]
        , (Button) bindings[4]
        , (ConstraintLayout) bindings[0]
        );
    // The id-mapped views keep their tags; only the root's tag is cleared before setRootTag
    // attaches this binding to it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
    // Every id is accepted without storing anything, since the layout declares no variables.
    boolean variableSet = true;
      return variableSet;
  }


  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
