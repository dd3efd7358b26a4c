/*
 * Declares the view references and six bindable variables for a note editing layout: a loading
 * view model, a Note, a note view model, a click listener and two Boolean switches for a color
 * picker and a fab. The constructor forwards the binding component, root and local field count to
 * ViewDataBinding and stores each view. The six setters are abstract, so a subclass decides which
 * dirty bits they set and how the values reach the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melbezo.su.smartcalendar.bean.Note;
import com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel;
import com.melbezo.su.smartcalendar.viewmodels.NoteViewModel;
import com.melbezo.su.smartcalendar.views.SelectColorView;

public abstract class NoteEditBinding2 extends ViewDataBinding {
    @NonNull
    public final TextInputEditText contentEdit;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final FloatingActionButton saveFab;
    @NonNull
    public final RecyclerView colorList;
    @NonNull
    public final TextInputLayout contentLayout;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final LinearLayout toolbarLayout;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final SelectColorView colorPicker;
    /**
     * Unlike the other bindings here, these bindable fields carry no m prefix; they are plain
     * public fields, so assigning one directly does not run the matching setter and requests no
     * rebind.
     */
    @Bindable
    public LoadingViewModel loadingViewModel;
    @Bindable
    public Note note;
    @Bindable
    public NoteViewModel noteViewModel;
    @Bindable
    public View.OnClickListener clickListener;
    /**
     * Both Booleans are boxed and may be null; how null is treated is left to the subclass that
     * reads them.
     */
    @Bindable
    public Boolean showColorPicker;
    @Bindable
    public Boolean showFab;

    /**
     * _localFieldCount is passed through unchanged; in the other bindings here it equals the
     * number of LiveData fields tracked, 0 or 2.
     */
    public NoteEditBinding2(Object _bindingComponent, View _root, int _localFieldCount, TextInputEditText contentEdit, TextView dateText, FloatingActionButton saveFab, RecyclerView colorList, TextInputLayout contentLayout, TextView timeText, ImageView iconView, LinearLayout toolbarLayout, CoordinatorLayout coordinatorLayout, NestedScrollView scrollView, SelectColorView colorPicker) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentEdit = contentEdit;
        this.dateText = dateText;
        this.saveFab = saveFab;
        this.colorList = colorList;
        this.contentLayout = contentLayout;
        this.timeText = timeText;
        this.iconView = iconView;
        this.toolbarLayout = toolbarLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.scrollView = scrollView;
        this.colorPicker = colorPicker;
    }

    public abstract void setLoadingViewModel(@Nullable LoadingViewModel loadingViewModel);

    public abstract void setNote(@Nullable Note note);

    public abstract void setNoteViewModel(@Nullable NoteViewModel noteViewModel);

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    public abstract void setShowColorPicker(@Nullable Boolean showColorPicker);

    public abstract void setShowFab(@Nullable Boolean showFab);
}
