/*
 * Base fragment that inflates a data-binding layout, optionally adds an options menu, and can keep
 * its view across view recreation. onCreateView builds the binding, hands it to bindView, then
 * stores it in dataBinding and caches the root. onViewCreated forwards to onViewInit. With
 * saveFragmentView on, the cached root is returned again and initialisation runs only once per
 * fragment instance.
 */
package com.melbezo.su.smartcalendar.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class DataBindingFragment<T : ViewDataBinding>(
    @LayoutRes private val layoutId: Int,
    @MenuRes private var menuId: Int = -1,
) : BaseFragment() {
    private var saveFragmentView = false
    private var isNavigationViewInit = false
    private var lastView: View? = null

    /**
     * Only decides whether the options menu is enabled if called before onCreate. A value of zero
     * or below, such as the default -1, means no menu.
     */
    fun setMenuId(menuId: Int) {
        this.menuId = menuId
    }

    fun setSaveFragmentView(set: Boolean) {
        saveFragmentView = set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(menuId > 0) setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if(menuId > 0) {
            inflater.inflate(menuId, menu)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reusing the cached root skips bindView, so when saving is on, a binding is created only
        // once per fragment instance.
        if(saveFragmentView && lastView != null) return lastView
        val binding = DataBindingUtil.inflate<T>(inflater, layoutId, container, false)
        binding.lifecycleOwner = this
        // bindView runs before dataBinding is assigned, so implementations must use the parameter;
        // reading the field here on first inflation fails.
        bindView(binding)
        dataBinding = binding
        lastView = binding.root
        return lastView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if(saveFragmentView) {
            if(!isNavigationViewInit) {
                super.onViewCreated(view, savedInstanceState)
                isNavigationViewInit = true
                onViewInit(view, savedInstanceState)
            }
        }else{
            onViewInit(view, savedInstanceState)
        }
    }

    open fun onViewInit(view: View, savedInstanceState: Bundle?) {

    }

    abstract fun bindView(dataBinding: T)

    protected lateinit var dataBinding: T
}
