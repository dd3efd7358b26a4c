/*
 * Binds the dashboard layout to an AppDataViewModel and turns its three buttons into navigation.
 * Add and delete each open a fixed destination, while edit opens another only after repeated taps.
 */
package com.melbezo.su.smartcalendar.ui

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.viewmodels.AppDataViewModel
import app.databinding.DashboardBinding
import app.util2.navigate2

class AppDataFragment : DataBindingFragment<DashboardBinding>(R.layout.fragment_app_data) {

    /**
     * Scoped to this fragment and created on first access to viewModel.
     */
    private val viewModelLazy = lazy { ViewModelProvider(this).get(AppDataViewModel::class.java) }
    private val viewModel by viewModelLazy
    private var clickCount = 0

    override fun bindView(binding: DashboardBinding) {

        binding.setViewModel(viewModel)
        binding.lifecycleOwner = this

        binding.setAddClickListener { _: View? ->
            navigate2(SimpleNavDirections.actionToFirst())
        }

        // hidden entry, only opened after five taps
        binding.setEditClickListener { _: View? ->
            ++clickCount
            // clickCount is never reset, so taps one to four do nothing and the fifth and every
            // later tap navigate.
            if(clickCount >= 5) {
                navigate2(SimpleNavDirections.actionToThird())
            }
        }

        binding.setDeleteClickListener { _: View? ->
            navigate2(SimpleNavDirections.actionToSecond())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
