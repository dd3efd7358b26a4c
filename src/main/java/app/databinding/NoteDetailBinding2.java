/*
 * Declares the view references and two bindable variables, a Note and a fab visibility flag, for a
 * note detail layout, leaving both setters abstract. The constructor passes the binding component,
 * root and local field count to ViewDataBinding and then stores each view it is given.
 * NoteDetailBindingImpl2 resolves the views by slot, implements the setters and reads mNote and
 * mShowFab when it binds.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.melbezo.su.smartcalendar.bean.Note;
import com.melbezo.su.smartcalendar.views.AdView;

public abstract class NoteDetailBinding2 extends ViewDataBinding {
    @NonNull
    public final AdView adView;
    @NonNull
    public final MaterialTextView searchText;
    @NonNull
    public final FloatingActionButton fabPrimary;
    @NonNull
    public final FloatingActionButton fabSecondary;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView locationText;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView timeText;
    /**
     * Read by NoteDetailBindingImpl2.executeBindings for the search, time and location text; a
     * null note leaves those texts null and the location row visible.
     */
    @Bindable
    public Note mNote;
    /**
     * Boxed so it can be null; NoteDetailBindingImpl2 unboxes null as false, which hides
     * fabSecondary.
     */
    @Bindable
    public Boolean mShowFab;

    /**
     * Each view parameter is stored in the final field of the same name, so the references are
     * fixed for the binding's life; callers must pass them in this order.
     */
    public NoteDetailBinding2(Object _bindingComponent, View _root, int _localFieldCount, AdView adView, MaterialTextView searchText, FloatingActionButton fabPrimary, FloatingActionButton fabSecondary, RecyclerView recyclerView, TextView locationText, ImageView coverImage, RelativeLayout headerLayout, CoordinatorLayout coordinatorLayout, NestedScrollView scrollView, RelativeLayout contentLayout, TextView subtitleText, TextView timeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adView = adView;
        this.searchText = searchText;
        this.fabPrimary = fabPrimary;
        this.fabSecondary = fabSecondary;
        this.recyclerView = recyclerView;
        this.locationText = locationText;
        this.coverImage = coverImage;
        this.headerLayout = headerLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
    }

    public abstract void setNote(@Nullable Note note);

    public abstract void setShowFab(@Nullable Boolean showFab);
}
