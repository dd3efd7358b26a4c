/*
 * Binds a twelve-slot scrolling layout whose views go to ScrollBindingBase: the root at slot 0
 * comes from its binding tag, and slots 1 to 11 come from the view-id table. The layout has no
 * variables and no binding expressions, so executeBindings only clears the dirty flag. The flag
 * lets invalidateAll request a rebind and lets hasPendingBindings report one until the next
 * executeBindings pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.biometric.R;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ScrollContentBinding extends ScrollBindingBase {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(2131297031, 1);
        sViewsWithIds.put(2131296808, 2);
        sViewsWithIds.put(2131296809, 3);
        sViewsWithIds.put(R.id.message, 4);
        sViewsWithIds.put(2131297029, 5);
        sViewsWithIds.put(2131297030, 6);
        sViewsWithIds.put(2131297014, 7);
        sViewsWithIds.put(2131297027, 8);
        sViewsWithIds.put(2131297026, 9);
        sViewsWithIds.put(2131296661, 10);
        sViewsWithIds.put(2131296424, 11);
    }

    public ScrollContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve is the array size; the casts in the second constructor must match the slot that
        // each id maps to here.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    public ScrollContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatButton) bindings[11],
                (TextView) bindings[10],
                (LinearLayout) bindings[4],
                (HorizontalScrollView) bindings[2],
                (LinearLayout) bindings[3],
                (CoordinatorLayout) bindings[0],
                (TextView) bindings[7],
                (TextView) bindings[9],
                (TextView) bindings[8],
                (LinearLayout) bindings[5],
                (TextView) bindings[6],
                (TextView) bindings[1]);
        this.mDirtyFlags = -1L;
        // Clears the root's binding tag after mapBindings has used it; the other views were found
        // by id.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as pending, and 1 is the only bit used.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
