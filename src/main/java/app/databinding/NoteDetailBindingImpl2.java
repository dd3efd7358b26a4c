/*
 * Binds a Note and a Boolean to the note detail layout. The note supplies search, time and
 * location text and decides whether the location row shows, and the Boolean shows or hides
 * fabSecondary. The setters, reached directly or through setVariable, store a value, set its dirty
 * bit and request a rebind. executeBindings snapshots and clears the bits under the lock and
 * updates only the views whose inputs changed. The bits are 0x1 for the note, 0x2 for showFab and
 * 0x4 for a full invalidation, which also applies the recycler view orientation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.util2.BindingAdapters;

import com.melbezo.su.smartcalendar.bean.Note;

public class NoteDetailBindingImpl2 extends NoteDetailBinding2 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Keys map layout ids to slot indexes 7 to 13; slots 0 to 6 are not keyed here and are the
        // views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131296851, 7);
        sViewsWithIds.put(2131296624, 8);
        sViewsWithIds.put(2131296669, 9);
        sViewsWithIds.put(2131296884, 10);
        sViewsWithIds.put(2131296975, 11);
        sViewsWithIds.put(2131296370, 12);
        sViewsWithIds.put(2131296527, 13);
    }

    // views
    @NonNull
    public final LinearLayout mboundView3;

    public NoteDetailBindingImpl2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is one above the largest slot index, 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    public NoteDetailBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing is observed, so onFieldChange always returns false.
        // Slot 3 goes to no base field and is kept here as mboundView3, the row whose visibility
        // follows the location.
        super(bindingComponent, root, 0
                , (com.melbezo.su.smartcalendar.views.AdView) bindings[12]
                , (com.google.android.material.textview.MaterialTextView) bindings[1]
                , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[13]
                , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.RelativeLayout) bindings[9]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
                , (androidx.core.widget.NestedScrollView) bindings[7]
                , (android.widget.RelativeLayout) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[5]
        );
        this.searchText.setTag(null);
        this.fabSecondary.setTag(null);
        this.recyclerView.setTag(null);
        this.locationText.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.coordinatorLayout.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 replaces any pending bits, which is enough because both masks in
            // executeBindings, 0x5 and 0x6, include it.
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
        // Ids 18 and 35 route to setNote and setShowFab; other ids return false, and a value of
        // the wrong type fails the cast.
        if (18 == variableId) {
            setNote((com.melbezo.su.smartcalendar.bean.Note) variable);
        } else if (35 == variableId) {
            setShowFab((java.lang.Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setNote(@Nullable Note Note) {
        this.mNote = Note;
        synchronized (this) {
            // Bit 0x1 feeds only the 0x5 mask in executeBindings, so a note change refreshes the
            // texts and the location row but not the fab.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setShowFab(@Nullable Boolean showFab) {
        this.mShowFab = showFab;
        synchronized (this) {
            // Bit 0x2 feeds only the 0x6 mask, so it updates fabSecondary alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags inside the lock lets a setter called during this pass queue
        // another rebind instead of being cleared unseen.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String noteLocation = null;
        boolean noteLocationEmpty = false;
        android.text.SpannableString noteSearch = null;
        int noteLocationEmptyViewGONEViewVISIBLE = 0;
        int showFabViewVISIBLEViewGONE = 0;
        com.melbezo.su.smartcalendar.bean.Note note = mNote;
        java.lang.Boolean showFab = mShowFab;
        java.lang.String noteTime = null;

        // Runs when the note changed or on a full invalidation. A null note leaves all three
        // strings null, so noteLocationEmpty stays false and the location row stays visible with
        // empty text.
        if ((dirtyFlags & 0x5L) != 0) {

            if (note != null) {
                // read note.time
                noteTime = note.getTime();
                // read note.search()
                noteSearch = note.search();
                // read note.location
                noteLocation = note.getLocation();
            }


            // Only a non-null empty location hides the row: "" gives isEmpty true and GONE, while
            // null keeps VISIBLE.
            if (noteLocation != null) {
                // read note.location.isEmpty()
                noteLocationEmpty = noteLocation.isEmpty();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (noteLocationEmpty) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // the location row is hidden when the location is empty
            noteLocationEmptyViewGONEViewVISIBLE = ((noteLocationEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // safeUnbox turns a null showFab into false, so an unset flag hides the secondary fab;
        // true gives VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {
            // read safeUnbox(showFab)
            boolean showFabUnbox = safeUnbox(showFab);
            if (showFabUnbox) {
                dirtyFlags |= 0x40L;
            } else {
                dirtyFlags |= 0x20L;
            }
            showFabViewVISIBLEViewGONE = ((showFabUnbox) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Views are written only after all values are read, each group behind the same mask as its
        // reads, so views whose inputs did not change are left alone.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchText, noteSearch);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationText, noteLocation);
            this.mboundView3.setVisibility(noteLocationEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, noteTime);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.fabSecondary.setVisibility(showFabViewVISIBLEViewGONE);
        }
        // Only a full invalidation sets 0x4, so the orientation is applied on the first bind and
        // after invalidateAll, not after a plain setter call.
        if ((dirtyFlags & 0x4L) != 0) {

            BindingAdapters.setOrientation(this.recyclerView, false);
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
