/*
 * Fills MaterialTextsBinding from an inflated root. mapBindings collects the views into a
 * five-slot array using the sViewsWithIds table, and the second constructor casts each slot into
 * its field. Because the layout has no variables, binding is only bookkeeping: invalidateAll sets
 * one dirty bit and asks for a rebind, and executeBindings clears the bits without touching any
 * view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;

public class MaterialTextsBindingImpl extends MaterialTextsBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Each key maps to a slot in the bindings array; slots 1 to 4 are filled from this table and
    // slot 0 holds the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131296533, 1);
    sViewsWithIds.put(2131296532, 2);
    sViewsWithIds.put(2131296530, 3);
    sViewsWithIds.put(2131296531, 4);
  }

  /**
   * Starts with every bit set, so hasPendingBindings reports true until the first executeBindings
   * clears it.
   */
  public long mDirtyFlags = -1L;

  public MaterialTextsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 5 sizes the bindings array: the root plus the four id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  public MaterialTextsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order is not field order: slot 3 becomes titleText, 4 subtitleText, 2 valueText and 1
    // labelText.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[0]
        , (MaterialTextView) bindings[3]
        , (MaterialTextView) bindings[4]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    // Only the root's tag is cleared after mapping; setRootTag then stores this binding on the
    // root view.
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
    // The layout has no variables, yet every id is reported as accepted and nothing is stored.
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
