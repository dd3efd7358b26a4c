/*
 * Binds the add-note screen. The constructor maps twelve view slots, hands nine of them to the
 * NoteEditBinding parent and keeps the root LinearLayout and two included bindings. Each setter
 * stores its variable, sets one bit in mDirtyFlags and requests a rebind. executeBindings takes
 * and clears the bits under the lock, updates only the views whose masks they touch, and runs the
 * included bindings last. The input-length LiveData is observed as local field 0, and its changes
 * come back through onFieldChange.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.util2.BindingAdapters;

import com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel;
import com.melbezo.su.smartcalendar.viewmodels.NoteViewModel;

/**
 * Binding of the add-note layout, with the progress view and the note menu (view_add_menu)
 * included. Slots 0-4 are tagged views, 5 and 6 the includes, 7-11 views found by id.
 */
public class FragmentAddNoteBinding extends NoteEditBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Twelve slots, the same count the first constructor passes to mapBindings, so every slot
        // index used below must stay under twelve.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // "view_add_menu" sits in the LinearLayout of slot 1, "progress_view" in the root.
        sIncludes.setIncludes(0, new String[] {"progress_view"}, new int[] {6}, new int[] {2131493037});
        sIncludes.setIncludes(1, new String[] {"view_add_menu"}, new int[] {5}, new int[] {2131493044});
        // Each key is a view id and each value is the slot whose cast in the second constructor
        // expects that view type, so moving a slot means moving that cast as well.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131296383, 7);
        sViewsWithIds.put(2131296601, 8);
        sViewsWithIds.put(2131296625, 9);
        sViewsWithIds.put(2131296624, 10);
        sViewsWithIds.put(2131296880, 11);
    }

    // views
    @NonNull
    public final LinearLayout rootLayout;
    @Nullable
    public final ProgressViewBinding progressBinding;
    @Nullable
    public final NoteSettingsBinding addMenuBinding;

    public FragmentAddNoteBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    public FragmentAddNoteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the input-length LiveData, registered as local field 0.
        super(bindingComponent, root, 1
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.melbezo.su.smartcalendar.views.SelectColorView) bindings[11]
            );
        // Clears the tags that mapBindings used to locate these views, so they do not stay on the
        // bound views.
        this.titleLabel.setTag(null);
        this.recyclerView.setTag(null);
        this.hintLabel.setTag(null);
        this.progressBinding = (ProgressViewBinding) bindings[6];
        setContainedBinding(this.progressBinding);
        this.rootLayout = (android.widget.LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.addMenuBinding = (NoteSettingsBinding) bindings[5];
        setContainedBinding(this.addMenuBinding);
        this.coordinatorLayout.setTag(null);
        // setRootTag lets DataBindingUtil.getBinding find this binding from root; invalidateAll
        // then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigned rather than ORed: every mask in executeBindings contains 0x40, so any
            // single bits already pending add nothing.
            mDirtyFlags = 0x40L;
        }
        // The includes are refreshed in full as well, so a full pass also repaints the menu and
        // the progress view.
        addMenuBinding.invalidateAll();
        progressBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while this binding or either include still has dirty bits; the lock covers only
        // this binding's own flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (addMenuBinding.hasPendingBindings()) {
            return true;
        }
        if (progressBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (12 == variableId) {
            setLoadingViewModel((LoadingViewModel) variable);
        }
        else if (32 == variableId) {
            setFirstFlag((java.lang.Boolean) variable);
        }
        else if (33 == variableId) {
            setSecondFlag((java.lang.Boolean) variable);
        }
        else if (30 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (43 == variableId) {
            setNoteViewModel((NoteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoadingViewModel(@Nullable LoadingViewModel LoadingViewModel) {
        this.mLoadingViewModel = LoadingViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setFirstFlag(@Nullable java.lang.Boolean FirstFlag) {
        this.mFirstFlag = FirstFlag;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setSecondFlag(@Nullable java.lang.Boolean SecondFlag) {
        this.mSecondFlag = SecondFlag;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setNoteViewModel(@Nullable NoteViewModel NoteViewModel) {
        this.mNoteViewModel = NoteViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        addMenuBinding.setLifecycleOwner(lifecycleOwner);
        progressBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only one, matching the count of 1 given to the parent constructor;
        // any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onInputLengthChanged((LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    public final boolean onInputLengthChanged(LiveData<java.lang.Integer> InputLength, int fieldId) {
        // Only fieldId 0, a change of the LiveData value as a whole, sets bit 0x1. That bit falls
        // only in the 0x61 mask, so only the title label is updated.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Taking and zeroing the flags under the lock means a setter called during this pass marks
        // its bit for the next pass instead of losing it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoadingViewModel loadingViewModel = mLoadingViewModel;
        java.lang.Boolean firstFlag = mFirstFlag;
        java.lang.Boolean secondFlag = mSecondFlag;
        android.view.View.OnClickListener clickListener = mClickListener;
        NoteViewModel noteViewModel = mNoteViewModel;
        java.lang.String inputLengthText = null;
        int firstFlagViewVISIBLEViewGONE = 0;

        // 0x61: the input length, the view model or a full refresh.
        if ((dirtyFlags & 0x61L) != 0) {
                LiveData<java.lang.Integer> inputLength = null;
                java.lang.Integer inputLengthValue = null;
                if (noteViewModel != null) {
                    // read noteViewModel.getInputLength()
                    inputLength = noteViewModel.getInputLength();
                }
                // Registering null when there is no view model drops any earlier observation, so a
                // replaced view model's LiveData no longer reaches onFieldChange.
                updateLiveDataRegistration(0, inputLength);

                if (inputLength != null) {
                    inputLengthValue = inputLength.getValue();
                }
                // A null LiveData or a null value leaves inputLengthText null, and that null is
                // what the title label receives.
                if (inputLengthValue != null) {
                    inputLengthText = inputLengthValue.toString();
                }
        }
        // 0x44: firstFlag or a full refresh. A null flag unboxes to false, so the hint is GONE.
        if ((dirtyFlags & 0x44L) != 0) {
                firstFlagViewVISIBLEViewGONE = safeUnbox(firstFlag) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x61L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleLabel, inputLengthText);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.hintLabel.setVisibility(firstFlagViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Only bit 0x40 reaches this mask and no setter sets it, so this runs only on the
            // first pass and after invalidateAll.
            BindingAdapters.setOrientation(this.recyclerView, false);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.progressBinding.setViewModel(loadingViewModel);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // Example: after setClickListener alone the flags are 0x10. 0x10 & 0x50 is non-zero,
            // while the masks 0x61, 0x44, 0x40, 0x42, 0x48 and 0x60 all give zero, so this is the
            // only call made.
            this.addMenuBinding.setClickListener(clickListener);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            this.addMenuBinding.setVisible(secondFlag);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.addMenuBinding.setViewModel(noteViewModel);
        }
        // Runs the includes' pending work after their variables were set above, so they show the
        // new values in this same pass.
        executeBindingsOn(addMenuBinding);
        executeBindingsOn(progressBinding);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): noteViewModel.getInputLength()
        flag 1 (0x2L): loadingViewModel
        flag 2 (0x4L): firstFlag
        flag 3 (0x8L): secondFlag
        flag 4 (0x10L): clickListener
        flag 5 (0x20L): noteViewModel
        flag 6 (0x40L): invalidate all
    flag mapping end*/
}
