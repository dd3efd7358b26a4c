/*
 * Shows the signed-in user's cloud backups in a refreshable list and lets them preview, delete or
 * restore a backup, or upload a new one from the menu. loadBackups fetches both the list and a
 * size quota through yunViewModel and caches the quota in backupSize. The menu upload checks login
 * and that cached quota before starting BackupUploadHelper. Restoring first fetches the full
 * backup data, then hands it to BackupResumeHelper. loadingViewModel drives the blocking progress
 * UI shared by upload and restore.
 */
package com.melbezo.su.smartcalendar.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.BackupListAdapter
import app.databinding.AdListBinding2
import app.util2.addDividerDecoration
import app.util2.navigate2
import app.util2.observeResultInFragment
import app.util2.observeValueInFragment
import app.util2.roundFloat
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.api.BaseResource
import com.melbezo.su.smartcalendar.app.ErrorInfo
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.bean.Backup
import com.melbezo.su.smartcalendar.bean.BackupData
import com.melbezo.su.smartcalendar.bean.BackupSize
import com.melbezo.su.smartcalendar.helper.BackupResumeHelper
import com.melbezo.su.smartcalendar.helper.BackupUploadHelper
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.views.AdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BackupFragment : DataBindingFragment<AdListBinding2>(
	R.layout.fragment_backup, R.menu.backup_menu
) {
	
	private val backupAdapter by lazy { BackupListAdapter() }
	
	/**
	 * Only the first successful list load scrolls to the top; later refreshes leave the scroll
	 * position where the user had it.
	 */
	private var firstLoad = true
	/**
	 * Holds the latest result of getBackupSize. While it is still null, the quota check in
	 * onBackupMenuClick is skipped and the upload goes ahead.
	 */
	private var backupSize: BackupSize? = null
	
	override fun bindView(dataBinding: AdListBinding2) {
		dataBinding.setViewModel(loadingViewModel)
	}
	
	override fun onViewInit(view: View, savedInstanceState: Bundle?) {
		super.onViewInit(view, savedInstanceState)
		
		observeMessages()
		
		requireView().findViewById<RecyclerView>(R.id.list_view).adapter = backupAdapter
		requireView().findViewById<RecyclerView>(R.id.list_view).addDividerDecoration()
		// Restore passes only the list item on; resumeBackup must fetch the full BackupData before
		// anything is written.
		backupAdapter.setOnResumeListener {
			addMarketPoint()
			clickEvent()
			resumeBackup(it)
		}
		backupAdapter.setOnDeleteListener {
			addMarketPoint()
			clickEvent()
			showDeleteConfirm(it)
		}
		backupAdapter.setOnItemClickListener {
			clickEvent()
			navigate2(
				BackupFragmentDirections.actionToPreview(it)
			)
		}
		
		requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener { onRefresh() }
		
		// Runs on every view creation, so returning to this screen always refetches the list and
		// the quota.
		loadBackups()
		
		val adView = requireView().findViewById<AdView>(R.id.ad_view)
		adView.requestAd(
			requireActivity(), "YOUR_AD_PLACEMENT_ID", false, placeName = "backup", loadOnce = true
		)
	}
	
	private fun onRefresh() {
		loadBackups()
	}
	
	private fun showDeleteConfirm(bu: Backup) {
		AlertDialog.Builder(requireActivity())
			.setMessage(getString(R.string.delete_backup_confirm))
			.setPositiveButton(getString(R.string.yes)) { di, i ->
				onDeleteConfirmed(bu, di, i)
			}
			.setNegativeButton(getString(R.string.cancel)) { di, i ->
				onCancelDialog(di, i)
			}.create().show()
	}
	
	private fun onDeleteConfirmed(bu: Backup, di: DialogInterface, i: Int) {
		di.dismiss()
		// The result is observed with viewLifecycleOwner, and onDeleteResult reloads the list
		// whatever the outcome.
		yunViewModel.deleteBackup(bu.id)
			.observe(viewLifecycleOwner, ::onDeleteResult)
	}
	
	private fun onDeleteResult(resource: BaseResource<String>?) {
		loadBackups()
	}
	
	private fun onCancelDialog(di: DialogInterface, i: Int) {
		di.dismiss()
	}
	
	private fun onBackupMenuClick(item: MenuItem): Boolean {
		// Returning true consumes the menu click even when the upload is refused.
		if (!UserSession.isLoggedIn()) {
			vm.showToastRes(R.string.unauthorized_error)
			return true
		}
		addMarketPoint()
		
		backupSize?.let {
			// Only a size strictly greater than maxSize blocks the upload. For example, size
			// 5242880 and maxSize 3145728 become 5.0 and 3.0 after dividing by 1024 twice, and the
			// warning shows both numbers.
			if (it.size > it.maxSize) {
				val bs = (it.size / 1024f / 1024f).roundFloat(2)
				val ms = (it.maxSize / 1024f / 1024f).roundFloat(2)
				showMessage(getString(R.string.backup_size_warning, bs.toString(), ms.toString()))
				return true
			}
		}
		
		
		// Loading stays visible until the listener's onError or onSuccess hides it.
		loadingViewModel.showLoading()
		
		val helper = BackupUploadHelper(
			requireContext(), UserSession.getEmail()
		)
		helper.setListener(object : BackupUploadHelper.UploadListener {
			override fun onProgress(msg: String) {
				// Moves onto the main dispatcher before touching the loading view model.
				GlobalScope.launch(Dispatchers.Main) {
					loadingViewModel.updateMessage(msg)
				}
				
			}
			
			override fun onError(code: Int, msg: String) {
				vm.showToast(msg)
				loadingViewModel.hideLoading()
			}
			
			override fun onSuccess(fileSize: Int) {
				GlobalScope.launch(Dispatchers.Main) {
					// The upload can finish after the user has left the screen, so UI work is
					// skipped when the fragment is detached or has no view.
					if (!isAdded || view == null) return@launch
					vm.showSnackBar(getString(R.string.backup_success, fileSize))
					loadingViewModel.hideLoading()
					// Reloading also refreshes backupSize, so the next quota check counts the new
					// backup.
					loadBackups()
				}
			}
			
		})
		helper.startUpload()
		
		return true
	}
	
	private fun loadBackups() {
		// Each branch of the list result below turns this spinner off again.
		requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
		
		yunViewModel.getBackups()
			.observeResultInFragment(this) { success,
											 code,
											 data,
											 msg ->
				if (success) {
					backupAdapter.submitList(data)
					if (firstLoad) {
						requireView().findViewById<RecyclerView>(R.id.list_view).scrollToPosition(0)
						firstLoad = false
					}
					requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
					
				} else {
					// the server no longer accepts the current login
					if (code == ErrorInfo.ERROR_SESSION_OUT) {
						// Logging out locally makes the next menu upload stop at the login check.
						UserSession.logout()
						vm.showToastRes(R.string.unauthorized_error)
						requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
					} else {
						vm.showSnackBar(msg)
						requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
					}
				}
			}
		
		yunViewModel.getBackupSize()
			.observeValueInFragment(this) {
				// The quota is only cached here and is never shown to the user.
				backupSize = it
			}
	}
	
	
	private fun resumeBackup(bu: Backup) {
		yunViewModel.getBackupData(bu.id)
			.observeResultInFragment(this) { b,
											 i,
											 backup,
											 s ->
				if (b) {
					// A successful result with null data does nothing; no loading is shown.
					backup?.also { startRestore(it) }
				} else {
					vm.showSnackBar(s)
				}
			}
	}
	
	private fun startRestore(backup: BackupData) {
		
		loadingViewModel.showLoading()
		addMarketPoint()
		
		
		// The listener is attached inside apply before start() is called on the same helper.
		BackupResumeHelper(
			requireContext(), backup
		).apply {
			setListener(object : BackupResumeHelper.Listener {
				override fun onMessage(msg: String) {
					loadingViewModel.updateMessage(msg)
				}
				
				override fun onFailure(code: Int, msg: String) {
					vm.showToast(msg)
					loadingViewModel.hideLoading()
				}
				
				override fun onComplete(
					fileSize: Int, oldSave: Int
				) {
					// The message is formatted with the restored file size and the oldSave count
					// from the helper.
					vm.showSnackBar(
						getString(
							R.string.backup_overwrite_info, fileSize, oldSave
						)
					)
					loadingViewModel.hideLoading()
				}
			})
			
		}.start()
	}
	
	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		// Clicks on the backup menu item go to onBackupMenuClick.
		menu.findItem(R.id.action_backup).setOnMenuItemClickListener { onBackupMenuClick(it) }
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
	}
	
}
