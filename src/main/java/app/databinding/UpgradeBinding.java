/*
 * Declares the views and the single bindable view model for an upgrade screen with a progress bar,
 * an icon and a title, leaving setViewModel abstract. UpgradeBindingImpl supplies the views by
 * slot and reads mViewModel's progress and title LiveData when it binds.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melbezo.su.smartcalendar.viewmodels.UpgradeViewModel;

public abstract class UpgradeBinding extends ViewDataBinding {
    @NonNull
    public final ContentLoadingProgressBar progressBar;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleText;
    /**
     * Null is accepted; UpgradeBindingImpl then shows a null title and progress 0.
     */
    @Bindable
    public UpgradeViewModel mViewModel;

    public UpgradeBinding(Object _bindingComponent, View _root, int _localFieldCount, ContentLoadingProgressBar progressBar, ConstraintLayout rootLayout, ImageView iconView, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.titleText = titleText;
    }

    public abstract void setViewModel(@Nullable UpgradeViewModel viewModel);
}
