/*
 * Keeps a note settings panel in step with a visibility flag, a click listener and a NoteViewModel
 * whose searchText LiveData fills contentText. Setters and the LiveData callback OR bits into
 * mDirtyFlags under the object lock and request a rebind. executeBindings then takes and clears
 * the bits and updates detailsLayout's visibility, deleteLayout's listener or contentText's text
 * only as their masks require. Bit 4 is the full refresh set by invalidateAll and is in every
 * mask.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class NoteSettingsBindingImpl extends NoteSettingsBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Seven views located by id go into slots 4 to 10. Slots 0 to 3 come from tagged views,
        // and slot 0 is the root LinearLayoutCompat, which is kept only here as mboundView0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131296669, 4);
        sViewsWithIds.put(2131296881, 5);
        sViewsWithIds.put(2131296941, 6);
        sViewsWithIds.put(2131296670, 7);
        sViewsWithIds.put(2131296942, 8);
        sViewsWithIds.put(2131296975, 9);
        sViewsWithIds.put(2131296832, 10);
    }
    // views
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    public NoteSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public NoteSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: searchText, under observer slot 0.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[6]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            );
        // Only the four tag-found views have their tags cleared.
        this.detailsLayout.setTag(null);
        this.deleteLayout.setTag(null);
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        this.contentText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 by itself triggers every update, because each mask in executeBindings
                // includes it.
                mDirtyFlags = 0x10L;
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
        // Ids match the ones the setters pass to notifyPropertyChanged. An unknown id returns
        // false, and a value of the wrong type throws ClassCastException.
        if (33 == variableId) {
            setVisible((Boolean) variable);
        }
        else if (30 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (43 == variableId) {
            setViewModel((com.melbezo.su.smartcalendar.viewmodels.NoteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVisible(@Nullable Boolean Visible) {
        // Bit 0x2 reruns only the visibility step. As in the other setters, the bit is set before
        // requestRebind so the scheduled pass sees it.
        this.visible = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.melbezo.su.smartcalendar.viewmodels.NoteViewModel ViewModel) {
        // Bit 0x8 re-reads searchText from the new model, which moves the observer in slot 0 onto
        // it; the visibility and the listener are not touched.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSearchText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelSearchText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSearchText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so bits set during this pass schedule
        // another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean visible = this.visible;
        android.view.View.OnClickListener clickListener = this.clickListener;
        com.melbezo.su.smartcalendar.viewmodels.NoteViewModel viewModel = this.viewModel;
        int visibleViewVISIBLEViewGONE = 0;
        java.lang.String viewModelSearchTextGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelSearchText = null;

        // 0x12 combines the visible bit and the full-refresh bit. safeUnbox turns null into false,
        // so a visible value of null or FALSE gives GONE and TRUE gives VISIBLE; GONE also removes
        // detailsLayout from the layout, not just from drawing.
        if ((dirtyFlags & 0x12L) != 0) {

                    // read safeUnbox(visible)
                    boolean Visible = ViewDataBinding.safeUnbox(visible);
                if((dirtyFlags & 0x12L) != 0) {
                    if(Visible) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read visible ? View.VISIBLE : View.GONE
                    visibleViewVISIBLEViewGONE = ((Visible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x19 combines a searchText change, the viewModel bit and the full-refresh bit. With no
        // model the registration is cleared and the text stays null, so contentText is cleared.
        if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.searchText
                    viewModelSearchText = viewModel.getSearchText();
                }
                updateLiveDataRegistration(0, viewModelSearchText);


                if (viewModelSearchText != null) {
                    // read viewModel.searchText.getValue()
                    viewModelSearchTextGetValue = viewModelSearchText.getValue();
                }
        }
        // Each view update uses the same mask as the step that computed its value, so views whose
        // value did not change are not written.
        if ((dirtyFlags & 0x12L) != 0) {

            this.detailsLayout.setVisibility(visibleViewVISIBLEViewGONE);
        }
        // 0x14 combines the clickListener bit and the full-refresh bit; a null listener leaves
        // deleteLayout with no click handler.
        if ((dirtyFlags & 0x14L) != 0) {

            this.deleteLayout.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, viewModelSearchTextGetValue);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.searchText
        flag 1 (0x2L): visible
        flag 2 (0x4L): clickListener
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag 5 (0x20L): safeUnbox(visible) ? View.VISIBLE : View.GONE
        flag 6 (0x40L): safeUnbox(visible) ? View.VISIBLE : View.GONE
    flag mapping end*/
}
