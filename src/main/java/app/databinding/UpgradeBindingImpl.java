/*
 * Shows an UpgradeViewModel's progress title and progress value in titleText and progressBar, and
 * follows later changes to both LiveData values. setViewModel stores the model and sets bit 0x4.
 * executeBindings re-reads the LiveData, registers them as local fields 0 and 1 and copies their
 * current values into the views. When a registered LiveData changes, onFieldChange routes by slot
 * to onTitleChanged or onProgressChanged, which set bit 0x1 or 0x2 so the next pass refreshes just
 * that view; 0x8 is the full-invalidation bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.melbezo.su.smartcalendar.viewmodels.UpgradeViewModel;

public class UpgradeBindingImpl extends UpgradeBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only slot 3, the icon, is keyed by id; slots 0 to 2 are the views whose tags the
        // constructor clears.
        sViewsWithIds.put(2131297010, 3);
    }

    public UpgradeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public UpgradeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 reserves the two registration slots used by
        // updateLiveDataRegistration, 0 for the title and 1 for the progress.
        super(bindingComponent, root, 2
                , (androidx.core.widget.ContentLoadingProgressBar) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        this.progressBar.setTag(null);
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 sits in both masks, 0xd and 0xe, so a full invalidation rebinds both the title
            // and the progress.
            mDirtyFlags = 0x8L;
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
        if (43 == variableId) {
            setViewModel((com.melbezo.su.smartcalendar.viewmodels.UpgradeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable UpgradeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    public final boolean onTitleChanged(MutableLiveData<String> ViewModelTitle, int fieldId) {
        // Returning true tells ViewDataBinding the change counts, so it schedules a rebind; any
        // other fieldId returns false and sets no bit.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onProgressChanged(MutableLiveData<Integer> ViewModelProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // These slot numbers must match the updateLiveDataRegistration calls in
                // executeBindings: 0 carries the title String and 1 the progress Integer.
                return onTitleChanged((MutableLiveData<String>) object, fieldId);
            case 1:
                return onProgressChanged((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.melbezo.su.smartcalendar.viewmodels.UpgradeViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTitleGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelProgress = null;
        int viewModelProgressGetValueZero = 0;
        java.lang.Integer viewModelProgressGetValue = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers a title change, a new view model or a full invalidation. The registration
            // runs even when viewModel is null, so switching models moves slot 0 off the previous
            // model's LiveData.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getProgressTitle()
                        viewModelTitle = viewModel.getProgressTitle();
                    }
                    updateLiveDataRegistration(0, viewModelTitle);


                if (viewModelTitle != null) {
                    // read viewModel.getProgressTitle().getValue()
                    viewModelTitleGetValue = viewModelTitle.getValue();
                }
            }
            // Example: the progress LiveData changes to 40 and onProgressChanged sets 0x2; 0x2 &
            // 0xe is non-zero but 0x2 & 0xd is zero, so only the progress is re-read and
            // setProgress(40) runs while the title is left alone.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getProgress()
                        viewModelProgress = viewModel.getProgress();
                    }
                    updateLiveDataRegistration(1, viewModelProgress);


                if (viewModelProgress != null) {
                    // read viewModel.getProgress().getValue()
                    viewModelProgressGetValue = viewModelProgress.getValue();
                }


                // read safeUnbox(viewModel.getProgress().getValue())
                viewModelProgressGetValueZero = androidx.databinding.ViewDataBinding.safeUnbox(viewModelProgressGetValue);
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

            // Progress is 0 when the view model, its LiveData or the value is null, because
            // safeUnbox maps null to 0.
            this.progressBar.setProgress(viewModelProgressGetValueZero);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null title, from a missing model, LiveData or value, clears the text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitleGetValue);
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
