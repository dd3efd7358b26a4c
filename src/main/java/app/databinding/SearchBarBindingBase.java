/*
 * Abstract binding base holding the search container and its text input as final views, plus a
 * bindable searchText string. The subclass supplies both views through the constructor and
 * implements setSearchText.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

public abstract class SearchBarBindingBase extends ViewDataBinding  {

    // views
    @NonNull
    public final CoordinatorLayout searchContainer;
    @NonNull
    public final TextInputEditText searchInput;
    // variables
    @Bindable
    public String searchText;

    /**
     * The input comes before the container in this parameter list, the opposite of the field
     * order.
     */
    public SearchBarBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.textfield.TextInputEditText searchInput
        , androidx.coordinatorlayout.widget.CoordinatorLayout searchContainer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchInput = searchInput;
        this.searchContainer = searchContainer;
    }
    public abstract void setSearchText(@Nullable java.lang.String SearchText);
}
