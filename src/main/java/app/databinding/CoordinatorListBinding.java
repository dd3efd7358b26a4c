/*
 * Abstract binding base that holds a list layout's RecyclerView and CoordinatorLayout as non-null
 * final fields, which the constructor sets once from views its subclass takes out of the bindings
 * array.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CoordinatorListBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    public CoordinatorListBinding(Object bindingComponent, View view, int localFieldCount, RecyclerView recyclerView, CoordinatorLayout coordinatorLayout) {
        super(bindingComponent, view, localFieldCount);
        this.recyclerView = recyclerView;
        this.coordinatorLayout = coordinatorLayout;
    }
}
