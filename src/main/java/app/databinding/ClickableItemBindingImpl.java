/*
 * Connects a clickable item layout to one click listener through Android data binding. The
 * constructor resolves fifteen view slots with mapBindings, hands them to the base class and
 * forces a first rebind. setClickListener, called directly or through setVariable, records the
 * listener and sets a dirty bit. executeBindings later reads and clears the bits under the object
 * lock before attaching the listener to clickableView. No observable fields are tracked.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.media.R;

public class ClickableItemBindingImpl extends ClickableItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps layout ids to binding slot indexes 2 to 14; slots 0 and 1 are not keyed here and
        // are the two views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131296959, 2);
        sViewsWithIds.put(R.id.text2, 3);
        sViewsWithIds.put(2131296962, 4);
        sViewsWithIds.put(2131296961, 5);
        sViewsWithIds.put(2131296629, 6);
        sViewsWithIds.put(2131296588, 7);
        sViewsWithIds.put(2131296630, 8);
        sViewsWithIds.put(2131296589, 9);
        sViewsWithIds.put(2131296631, 10);
        sViewsWithIds.put(2131296590, 11);
        sViewsWithIds.put(2131296968, 12);
        sViewsWithIds.put(2131296969, 13);
        sViewsWithIds.put(2131296970, 14);
    }

    // views
    @NonNull
    public final RelativeLayout mboundView0;

    public ClickableItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 15-entry array, one entry per slot index 0 to 14, so the size must
        // stay one above the largest index used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    public ClickableItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count: nothing is observed, which is why onFieldChange always
        // returns false. Each slot is cast to the view type the base constructor expects at that
        // position, so slot order and parameter order must agree.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[11]
                , (androidx.appcompat.widget.AppCompatButton) bindings[1]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[14]
        );
        this.clickableView.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Ends construction with a full invalidation so the first pass applies the listener even
        // if setClickListener is never called, in which case null is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 means everything. It replaces rather than ORs, which is enough because
            // executeBindings treats 0x2 like the listener bit, and it overwrites the all-ones
            // start value of mDirtyFlags.
            mDirtyFlags = 0x2L;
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
        // Only variable id 8 is handled; any other id returns false so the caller knows it was not
        // applied, and a value that is not an OnClickListener fails the cast.
        if (8 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized (this) {
            // Bit 0x1 marks the listener as changed; ORing keeps an invalidate-all bit that may
            // already be pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are read and zeroed under the lock, so a setter that runs during binding sets
        // fresh bits for the next pass instead of losing them. Example: after setClickListener the
        // flags are 0x1, and 0x1 & 0x3 is non-zero, so the listener is attached; with no bits set
        // nothing is touched.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;

        if ((dirtyFlags & 0x3L) != 0) {

            this.clickableView.setOnClickListener(clickListener);
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
