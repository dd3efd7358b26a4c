/*
 * Binds a note-editing layout to six variables and drives two included layouts, progress_view and
 * view_add_menu. The six variables are two view models, a note, a click listener and two
 * visibility flags. Each setter stores its value, ORs one bit into dirtyFlags under the object
 * lock and requests a rebind. executeBindings later takes and clears those bits and refreshes only
 * the views and includes whose masks match. The note view model's input-length LiveData is
 * observed in slot 0, so its changes return through onFieldChange as bit 0x1. Lifecycle owner,
 * invalidation and pending-binding checks are forwarded to both included bindings.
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
import androidx.lifecycle.MutableLiveData;

import app.util2.BindingAdapters;

public class NoteEditBinding3 extends NoteEditBinding2  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final SparseIntArray sparseViewIds;

    static {
        // Fourteen slots cover indexes 0 to 13 read by the constructor. Each setIncludes call
        // names the slot of the parent view, the include's own slot and its layout. progress_view
        // lands in slot 7 and view_add_menu in slot 6, which the constructor casts to
        // ProgressViewBinding and NoteSettingsBinding.
        includedLayouts = new ViewDataBinding.IncludedLayouts(14);
        includedLayouts.setIncludes(0, new String[] {"progress_view"}, new int[] {7}, new int[] {2131493037});
        includedLayouts.setIncludes(1, new String[] {"view_add_menu"}, new int[] {6}, new int[] {2131493044});
        // The id map fills slots 8 to 13. The constructor hands these to the superclass without
        // clearing their tags, for example slot 10 cast to TextInputEditText and slot 13 cast to
        // SelectColorView.
        sparseViewIds = new SparseIntArray();
        sparseViewIds.put(2131296851, 8);
        sparseViewIds.put(2131296601, 9);
        sparseViewIds.put(2131296383, 10);
        sparseViewIds.put(2131296625, 11);
        sparseViewIds.put(2131296624, 12);
        sparseViewIds.put(2131296880, 13);
    }

    // views
    @NonNull
    public final LinearLayout rootLayout;
    @Nullable
    public final ProgressViewBinding progressBinding;
    @Nullable
    public final NoteSettingsBinding addMenuBinding;

    public NoteEditBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includedLayouts, sparseViewIds));
    }

    /**
     * The 1 reserves a single observable slot, used by the input-length LiveData that
     * executeBindings registers.
     */
    public NoteEditBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.core.widget.NestedScrollView) bindings[8]
            , (com.melbezo.su.smartcalendar.views.SelectColorView) bindings[13]
            );
        this.dateText.setTag(null);
        this.saveFab.setTag(null);
        this.colorList.setTag(null);
        this.timeText.setTag(null);
        this.progressBinding = (ProgressViewBinding) bindings[7];
        setContainedBinding(this.progressBinding);
        this.rootLayout = (android.widget.LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.addMenuBinding = (NoteSettingsBinding) bindings[6];
        setContainedBinding(this.addMenuBinding);
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        // invalidateAll dereferences addMenuBinding and progressBinding, so this call must stay
        // after both are assigned. It also replaces the all-ones initial value of dirtyFlags with
        // 0x80.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x80 is contained in every mask executeBindings tests (0xc1, 0x88, 0xa0, 0x80, 0x82,
            // 0x90, 0x84, 0xc0). The next pass therefore refreshes every view and pushes every
            // variable into the includes.
            dirtyFlags = 0x80L;
        }
        addMenuBinding.invalidateAll();
        progressBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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
        // Maps numeric variable ids to the typed setters. A value of the wrong type fails with
        // ClassCastException at the cast. An unknown id returns false and changes nothing.
        boolean variableSet = true;
        if (12 == variableId) {
            setLoadingViewModel((com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel) variable);
        }
        else if (33 == variableId) {
            setShowColorPicker((java.lang.Boolean) variable);
        }
        else if (18 == variableId) {
            setNote((com.melbezo.su.smartcalendar.bean.Note) variable);
        }
        else if (30 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (35 == variableId) {
            setShowFab((java.lang.Boolean) variable);
        }
        else if (43 == variableId) {
            setNoteViewModel((com.melbezo.su.smartcalendar.viewmodels.NoteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoadingViewModel(@Nullable com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel LoadingViewModel) {
        // Every setter follows this pattern, and the bit is set under the lock so a concurrent
        // executeBindings snapshot cannot lose it. For instance 0x2 is matched only by the 0x82
        // mask, so a new loading view model causes just one step: it is re-sent to
        // progressBinding.
        this.loadingViewModel = LoadingViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setNote(@Nullable com.melbezo.su.smartcalendar.bean.Note Note) {
        // 0x8 is matched only by 0x88, so a new note reruns just the location lookup and the
        // timeText update.
        this.note = Note;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setShowColorPicker(@Nullable java.lang.Boolean ShowColorPicker) {
        // 0x4 is matched only by 0x84. The possibly null Boolean is handed to
        // addMenuBinding.setVisible without unboxing here.
        this.showColorPicker = ShowColorPicker;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setShowFab(@Nullable java.lang.Boolean ShowFab) {
        this.showFab = ShowFab;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setNoteViewModel(@Nullable com.melbezo.su.smartcalendar.viewmodels.NoteViewModel NoteViewModel) {
        // 0x40 is in both 0xc1 and 0xc0. Replacing the view model therefore re-reads and
        // re-registers its input-length LiveData and also passes the model to the add menu.
        this.noteViewModel = NoteViewModel;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Included bindings get the same owner, so the LiveData they observe follows this
        // binding's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        addMenuBinding.setLifecycleOwner(lifecycleOwner);
        progressBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onDataChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    public final boolean onDataChanged(MutableLiveData<Integer> Data, int fieldId) {
        // fieldId 0 sets bit 0x1, which the 0xc1 mask picks up to redisplay the length. Any other
        // fieldId returns false and leaves the flags untouched.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen under one lock, so bits set by setters while this pass runs
        // stay in the field for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String javaLangStringDataValueToString = null;
        com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel loadingViewModel = this.loadingViewModel;
        java.lang.Boolean showColorPicker = this.showColorPicker;
        java.lang.String notePlace = null;
        LiveData<java.lang.Integer> noteViewModelDataValue = null;
        java.lang.Integer voidViewModelDataValue = null;
        com.melbezo.su.smartcalendar.viewmodels.NoteViewModel noteViewModel = this.noteViewModel;
        com.melbezo.su.smartcalendar.bean.Note note = this.note;
        int showFabViewVISIBLEViewGONE = 0;
        java.lang.Boolean showFab = this.showFab;
        android.view.View.OnClickListener clickListener = this.clickListener;

        // Every link in the chain from view model to LiveData to value to string is null-checked.
        // A missing view model or an unset value leaves the text null, while a value of 42 becomes
        // "42" for dateText.
        if ((dirtyFlags & 0xc1L) != 0) {

                if (noteViewModel != null) {
                    // read noteViewModel.getInputLength()
                    noteViewModelDataValue = noteViewModel.getInputLength();
                }
            // Registration runs even when the LiveData is null, keeping slot 0 matched to whatever
            // the current view model returns.
            updateLiveDataRegistration(0, noteViewModelDataValue);

                if (noteViewModelDataValue != null) {
                    // read noteViewModel.getInputLength().getValue()
                    voidViewModelDataValue = noteViewModelDataValue.getValue();
                }


                if (voidViewModelDataValue != null) {
                    // read noteViewModel.getInputLength().getValue().toString()
                    javaLangStringDataValueToString = voidViewModelDataValue.toString();
                }
        }
        if ((dirtyFlags & 0x88L) != 0) {



                if (note != null) {
                    // read note.getLocation()
                    notePlace = note.getLocation();
                }
        }
        if ((dirtyFlags & 0xa0L) != 0) {

                // safeUnbox turns a null showFab into false, so an unset flag hides the save
                // button with GONE instead of throwing.
                boolean showFabUnboxed = safeUnbox(showFab);
            if ((dirtyFlags & 0xa0L) != 0) {
                if (showFabUnboxed) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                // read showFab ? View.VISIBLE : View.GONE
                showFabViewVISIBLEViewGONE = showFabUnboxed ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, javaLangStringDataValueToString);
        }
        if ((dirtyFlags & 0xa0L) != 0) {

            this.saveFab.setVisibility(showFabViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x80L) != 0) {

            // Apart from the initial value, only invalidateAll sets 0x80. The orientation is
            // therefore applied on full rebinds, not on variable changes.
            BindingAdapters.setOrientation(this.colorList, false);
        }
        if ((dirtyFlags & 0x88L) != 0) {

            // timeText receives note.getLocation(), or null when no note is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, notePlace);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            this.progressBinding.setViewModel(loadingViewModel);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            this.addMenuBinding.setClickListener(clickListener);
        }
        if ((dirtyFlags & 0x84L) != 0) {

            this.addMenuBinding.setVisible(showColorPicker);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            this.addMenuBinding.setViewModel(noteViewModel);
        }
        // The includes flush only after this pass has pushed new variables into them, so they bind
        // with the values just set.
        executeBindingsOn(addMenuBinding);
        executeBindingsOn(progressBinding);
    }
    public  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): noteViewModel.getInputLength()
        flag 1 (0x2L): loadingViewModel
        flag 2 (0x4L): showColorPicker
        flag 3 (0x8L): note
        flag 4 (0x10L): clickListener
        flag 5 (0x20L): showFab
        flag 6 (0x40L): noteViewModel
        flag 7 (0x80L): invalidate all
        flag 8 (0x100L): showFab is false
        flag 9 (0x200L): showFab is true
    flag mapping end*/
}
