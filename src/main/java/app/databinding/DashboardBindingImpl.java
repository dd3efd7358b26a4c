/*
 * Keeps the dashboard views in step with three click listeners and an AppDataViewModel whose six
 * LiveData<Integer> counts feed six labels. All state lives in the mDirtyFlags bit set: setters
 * and LiveData callbacks OR in a bit under the object lock and request a rebind. executeBindings
 * then takes and clears the bits in one step and refreshes only the views whose mask overlaps
 * them. Bits 0 to 5 are the six counts, bits 6 to 8 the listeners, bit 9 the view model and bit 10
 * the full refresh set by invalidateAll. Bit 10 is in every mask, and bit 9 is in every count
 * mask.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DashboardBindingImpl extends DashboardBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views located by id rather than by tag go into slots 10 to 15 of the bindings array: the
        // three row layouts, cardToday, cardWeek and cardFooter.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131296837, 10);
        sViewsWithIds.put(2131296399, 11);
        sViewsWithIds.put(2131296838, 12);
        sViewsWithIds.put(2131296479, 13);
        sViewsWithIds.put(2131296839, 14);
        sViewsWithIds.put(2131296943, 15);
    }

    public DashboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots: slots 0 to 9 are filled from tagged views in the layout, and slots 10 to
        // 15 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    public DashboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observed local fields, one for each LiveData count that
        // executeBindings registers under ids 0 to 5. Each cast relies on its slot holding that
        // view type; a mismatch throws ClassCastException here.
        super(bindingComponent, root, 6
            , (androidx.cardview.widget.CardView) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.cardview.widget.CardView) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            );
        // Only the ten tag-found views (slots 0 to 9) have their tags cleared.
        this.cardAddEvent.setTag(null);
        this.cardSettings.setTag(null);
        this.cardProfile.setTag(null);
        this.rootLayout.setTag(null);
        this.monthCountText.setTag(null);
        this.pendingCountText.setTag(null);
        this.totalCountText.setTag(null);
        this.todayCountText.setTag(null);
        this.weekCountText.setTag(null);
        this.yearCountText.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set every bit, and narrows mDirtyFlags to the
        // full-refresh bit alone.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 by itself is enough for a full pass, because every mask tested in
                // executeBindings includes it.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a bit ORed in by a setter since the last
            // pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setAddClickListener((android.view.View.OnClickListener) variable);
        }
        else if (6 == variableId) {
            setEditClickListener((android.view.View.OnClickListener) variable);
        }
        else if (5 == variableId) {
            setDeleteClickListener((android.view.View.OnClickListener) variable);
        }
        else if (43 == variableId) {
            setViewModel((com.melbezo.su.smartcalendar.viewmodels.AppDataViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAddClickListener(@Nullable android.view.View.OnClickListener AddClickListener) {
        // The steps run in a fixed order: field, then bit 0x40, then change notification, then
        // rebind request. The bit must be set before requestRebind so the scheduled pass sees it,
        // and only cardProfile's listener is rebound for it.
        this.addClickListener = AddClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setEditClickListener(@Nullable android.view.View.OnClickListener EditClickListener) {
        // Bit 0x80 rebinds only cardAddEvent's listener.
        this.editClickListener = EditClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setDeleteClickListener(@Nullable android.view.View.OnClickListener DeleteClickListener) {
        // Bit 0x100 rebinds only cardSettings's listener.
        this.deleteClickListener = DeleteClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.melbezo.su.smartcalendar.viewmodels.AppDataViewModel ViewModel) {
        // Bit 0x200 reruns all six count blocks, which re-register observers on the new model's
        // LiveData in place of the old ones; the listeners are not touched. A null model
        // unregisters all six observers and clears the labels.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHistoryCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelCount2((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelCount3((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelCount1((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelSyncCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelCount0((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * LiveData changes arrive with fieldId 0, so only that id sets bit 0x1 (historyCount, shown in
     * pendingCountText); any other fieldId is ignored.
     */
    public final boolean onChangeViewModelHistoryCount(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelHistoryCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }
    /**
     * Same pattern: bit 0x2 for count2, shown in monthCountText.
     */
    public final boolean onChangeViewModelCount2(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelCount2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                    return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x4 for count3, shown in weekCountText.
     */
    public final boolean onChangeViewModelCount3(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelCount3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                    return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x8 for count1, shown in yearCountText.
     */
    public final boolean onChangeViewModelCount1(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelCount1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                    return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x10 for syncCount, shown in totalCountText.
     */
    public final boolean onChangeViewModelSyncCount(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelSyncCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
                    return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x20 for count0, shown in todayCountText.
     */
    public final boolean onChangeViewModelCount0(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelCount0, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
                    return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a bit set while this pass runs
        // schedules a fresh pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once into a local, so the whole pass works from one value even if
        // a setter runs meanwhile.
        android.view.View.OnClickListener addClickListener = this.addClickListener;
        android.view.View.OnClickListener editClickListener = this.editClickListener;
        android.view.View.OnClickListener deleteClickListener = this.deleteClickListener;
        com.melbezo.su.smartcalendar.viewmodels.AppDataViewModel viewModel = this.viewModel;
        // Each string stays null unless its block runs and finds a value. A null only reaches
        // setText in a pass whose mask includes that block, so labels that are not touched keep
        // their text.
        java.lang.String viewModelHistoryCountGetValueToString = null;
        java.lang.String viewModelCount2GetValueToString = null;
        java.lang.String viewModelCount3GetValueToString = null;
        java.lang.String viewModelCount1GetValueToString = null;
        java.lang.String viewModelSyncCountGetValueToString = null;
        java.lang.String viewModelCount0GetValueToString = null;

        // 0x63f covers bits 0 to 5, 9 and 10, so all LiveData reading is skipped when only
        // listener bits are set.
        if ((dirtyFlags & 0x63fL) != 0) {


                    // 0x601 combines bit 0, the viewModel bit and the full-refresh bit. For
                    // example, a historyCount change sets only 0x1, so this block and the
                    // pendingCountText update at the end are the only work done.
                    if ((dirtyFlags & 0x601L) != 0) {
                        androidx.lifecycle.LiveData<java.lang.Integer> viewModelHistoryCount = null;
                        java.lang.Integer viewModelHistoryCountGetValue = null;

                        if (viewModel != null) {
                            // read viewModel.historyCount
                            viewModelHistoryCount = viewModel.getHistoryCount();
                        }
                        // Registering on every run keeps observer slot 0 on the current model's
                        // LiveData; with no model, passing null removes the observer.
                        updateLiveDataRegistration(0, viewModelHistoryCount);

                        if (viewModelHistoryCount != null) {
                            // read viewModel.historyCount.getValue()
                            viewModelHistoryCountGetValue = viewModelHistoryCount.getValue();
                        }
                        // A null value, meaning none set yet or set to null, leaves the string
                        // null and clears the label; otherwise a value of 12 becomes "12".
                        if (viewModelHistoryCountGetValue != null) {
                            // read viewModel.historyCount.getValue().toString()
                            viewModelHistoryCountGetValueToString = viewModelHistoryCountGetValue.toString();
                        }
                    }
                    // Same steps for count2 under observer slot 1, feeding monthCountText.
                    if ((dirtyFlags & 0x602L) != 0) {
                        androidx.lifecycle.LiveData<java.lang.Integer> viewModelCount2 = null;
                        java.lang.Integer viewModelCount2GetValue = null;

                        if (viewModel != null) {
                            // read viewModel.count2
                            viewModelCount2 = viewModel.getCount2();
                        }
                        updateLiveDataRegistration(1, viewModelCount2);

                        if (viewModelCount2 != null) {
                            // read viewModel.count2.getValue()
                            viewModelCount2GetValue = viewModelCount2.getValue();
                        }
                        if (viewModelCount2GetValue != null) {
                            // read viewModel.count2.getValue().toString()
                            viewModelCount2GetValueToString = viewModelCount2GetValue.toString();
                        }
                    }
                    // Same steps for count3 under slot 2, feeding weekCountText.
                    if ((dirtyFlags & 0x604L) != 0) {
                        androidx.lifecycle.LiveData<java.lang.Integer> viewModelCount3 = null;
                        java.lang.Integer viewModelCount3GetValue = null;

                        if (viewModel != null) {
                            // read viewModel.count3
                            viewModelCount3 = viewModel.getCount3();
                        }
                        updateLiveDataRegistration(2, viewModelCount3);

                        if (viewModelCount3 != null) {
                            // read viewModel.count3.getValue()
                            viewModelCount3GetValue = viewModelCount3.getValue();
                        }
                        if (viewModelCount3GetValue != null) {
                            // read viewModel.count3.getValue().toString()
                            viewModelCount3GetValueToString = viewModelCount3GetValue.toString();
                        }
                    }
                    // Same steps for count1 under slot 3, feeding yearCountText.
                    if ((dirtyFlags & 0x608L) != 0) {
                        androidx.lifecycle.LiveData<java.lang.Integer> viewModelCount1 = null;
                        java.lang.Integer viewModelCount1GetValue = null;

                        if (viewModel != null) {
                            // read viewModel.count1
                            viewModelCount1 = viewModel.getCount1();
                        }
                        updateLiveDataRegistration(3, viewModelCount1);

                        if (viewModelCount1 != null) {
                            // read viewModel.count1.getValue()
                            viewModelCount1GetValue = viewModelCount1.getValue();
                        }
                        if (viewModelCount1GetValue != null) {
                            // read viewModel.count1.getValue().toString()
                            viewModelCount1GetValueToString = viewModelCount1GetValue.toString();
                        }
                    }
                    // Same steps for syncCount under slot 4, feeding totalCountText.
                    if ((dirtyFlags & 0x610L) != 0) {
                        androidx.lifecycle.LiveData<java.lang.Integer> viewModelSyncCount = null;
                        java.lang.Integer viewModelSyncCountGetValue = null;

                        if (viewModel != null) {
                            // read viewModel.syncCount
                            viewModelSyncCount = viewModel.getSyncCount();
                        }
                        updateLiveDataRegistration(4, viewModelSyncCount);

                        if (viewModelSyncCount != null) {
                            // read viewModel.syncCount.getValue()
                            viewModelSyncCountGetValue = viewModelSyncCount.getValue();
                        }
                        if (viewModelSyncCountGetValue != null) {
                            // read viewModel.syncCount.getValue().toString()
                            viewModelSyncCountGetValueToString = viewModelSyncCountGetValue.toString();
                        }
                    }
                    // Same steps for count0 under slot 5, feeding todayCountText.
                    if ((dirtyFlags & 0x620L) != 0) {
                        androidx.lifecycle.LiveData<java.lang.Integer> viewModelCount0 = null;
                        java.lang.Integer viewModelCount0GetValue = null;

                        if (viewModel != null) {
                            // read viewModel.count0
                            viewModelCount0 = viewModel.getCount0();
                        }
                        updateLiveDataRegistration(5, viewModelCount0);

                        if (viewModelCount0 != null) {
                            // read viewModel.count0.getValue()
                            viewModelCount0GetValue = viewModelCount0.getValue();
                        }
                        if (viewModelCount0GetValue != null) {
                            // read viewModel.count0.getValue().toString()
                            viewModelCount0GetValueToString = viewModelCount0GetValue.toString();
                        }
                    }
        }
        // 0x480 combines the editClickListener bit and the full-refresh bit; the edit listener
        // goes on cardAddEvent, and a null listener leaves the card with no click handler.
        if ((dirtyFlags & 0x480L) != 0) {

            this.cardAddEvent.setOnClickListener(editClickListener);
        }
        // 0x500: deleteClickListener goes on cardSettings.
        if ((dirtyFlags & 0x500L) != 0) {

            this.cardSettings.setOnClickListener(deleteClickListener);
        }
        // 0x440: addClickListener goes on cardProfile.
        if ((dirtyFlags & 0x440L) != 0) {

            this.cardProfile.setOnClickListener(addClickListener);
        }
        // Each label uses the same mask as the block that computed its string, so a label is
        // written only when its string was recomputed in this pass.
        if ((dirtyFlags & 0x620L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.todayCountText, viewModelCount0GetValueToString);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.weekCountText, viewModelCount3GetValueToString);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.monthCountText, viewModelCount2GetValueToString);
        }
        if ((dirtyFlags & 0x608L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.yearCountText, viewModelCount1GetValueToString);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalCountText, viewModelSyncCountGetValueToString);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pendingCountText, viewModelHistoryCountGetValueToString);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.historyCount
        flag 1 (0x2L): viewModel.count2
        flag 2 (0x4L): viewModel.count3
        flag 3 (0x8L): viewModel.count1
        flag 4 (0x10L): viewModel.syncCount
        flag 5 (0x20L): viewModel.count0
        flag 6 (0x40L): addClickListener
        flag 7 (0x80L): editClickListener
        flag 8 (0x100L): deleteClickListener
        flag 9 (0x200L): viewModel
        flag 10 (0x400L): null
    flag mapping end*/
}
