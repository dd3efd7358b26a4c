/*
 * A full-screen pager shows a list of image paths one page at a time, with a "current/total"
 * title, and lets the user either hand the shown path to sharedViewModel.removePath or copy the
 * image into the public Pictures folder. Paths arrive through sharedViewModel.paths into
 * onImagesLoaded, which stores them, feeds the adapter, scrolls once to the start index from the
 * navigation arguments, and leaves the screen when the list is empty. A PagerSnapHelper and a
 * scroll listener turn each settled swipe into a new position, which updateCurrentImage clamps
 * before refreshing the title and currentImagePath. The menu handlers read that shared state, and
 * saving picks the MediaStore route on Android 10 and later or a direct file copy below it.
 */
package com.melbezo.su.smartcalendar.ui

import android.Manifest
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PhotoPagerAdapter
import app.databinding.CoordinatorListBinding
import com.melbezo.su.smartcalendar.MainActivity
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import app.util2.hasPermission
import java.io.File
import java.io.FileInputStream

class ImagesFragment : DataBindingFragment<CoordinatorListBinding>(R.layout.fragment_images,  R.menu.menu_image){

    private val navArgs: ImagesFragmentArgs by navArgs()
    /**
     * Lazy, so darkMode and its read of resources run only on first use in onViewInit, when the
     * fragment is attached.
     */
    private val imageAdapter by lazy { PhotoPagerAdapter(darkMode) }
    private lateinit var snapHelper: PagerSnapHelper

    private var imageCount:Int = 0
    /**
     * Index into imageList of the page on screen; every reader goes through updateCurrentImage's
     * clamping first.
     */
    private var position:Int = 0
    private var currentImagePath: String = ""
    private var imageList: ArrayList<String> = ArrayList()
    /**
     * Guards the one-time scroll to navArgs.position so later list updates keep the user's page.
     */
    private var firstLoad:Boolean = true

    /**
     * Only UI_MODE_NIGHT_YES gives true; the no, undefined and any other values give false.
     */
    private val darkMode:Boolean by lazy {
        when(resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK){
            Configuration.UI_MODE_NIGHT_NO->{
                false
            }
            Configuration.UI_MODE_NIGHT_UNDEFINED->{
                false
            }
            Configuration.UI_MODE_NIGHT_YES->{
                true
            }
            else->{false}
        }
    }

    private fun onImagesLoaded(list:ArrayList<String>){
        // Keeps requireView and findNavController from running while the fragment is detached,
        // where they would throw.
        if(isAdded) {
            imageList = list
            imageCount = imageList.size
            imageAdapter.submitList(list)
            imageAdapter.notifyDataSetChanged()
            // Later deliveries, such as after a removal or the re-observe in onResume, keep the
            // old position; with 5 images on index 4, a new list of 4 is clamped to index 3 by
            // updateCurrentImage.
            if(firstLoad){
                position = navArgs.position
                requireView().findViewById<RecyclerView>(R.id.list_view).layoutManager?.scrollToPosition(navArgs.position)
                firstLoad = false
            }
            // Removing the last image sends the user back instead of leaving an empty pager.
            if(imageList.size == 0){
                findNavController().navigateUp()

            }
            else{
                updateCurrentImage()
            }
        }
    }

    private fun onShareItemClicked(item:MenuItem):Boolean{
        // The screen itself is not changed here; any new list comes back through the paths
        // observer into onImagesLoaded.
        sharedViewModel.removePath(currentImagePath)
        return true
    }

    private fun onSaveItemClicked(item: MenuItem):Boolean{
        // Android 10 and later take the MediaStore route; older versions go through the
        // WRITE_EXTERNAL_STORAGE check in copyImageToLegacyStorage.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            saveImageToMediaStore(imageList[position])
        }
        else{
            copyImageToLegacyStorage(imageList[position])
        }

        return true
    }

    override fun onViewInit(view: View, savedInstanceState: Bundle?) {
        super.onViewInit(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.list_view).apply {
            adapter = imageAdapter
            snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(this)
        }
        requireView().findViewById<RecyclerView>(R.id.list_view).addOnScrollListener(object:RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the idle state is used, so position changes once per settled swipe rather
                // than on every scroll frame.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    val layoutManager = requireView().findViewById<RecyclerView>(R.id.list_view).layoutManager
                    if (layoutManager != null) {
                        val snapView = snapHelper.findSnapView(layoutManager)
                        if(snapView != null) {
                            val newPosition = layoutManager.getPosition(snapView)
                            position = newPosition
                            updateCurrentImage()
                        }
                    }
                }
            }
        })
    }

    override fun bindView(dataBinding: CoordinatorListBinding) {
        // Read-only viewers swap to the save menu, which onCreateOptionsMenu then wires to
        // menu_item_save_modal.
        if(!navArgs.editable){
            setMenuId(R.menu.menu_image_save)
        }
    }

    private fun scanMediaFile(file:File){
        try{
            requireContext().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        }
        catch (e:Exception){
            Log.e("test",e.message.toString())
        }
    }

    private fun copyImageToLegacyStorage(imageFile:String){

        // Without permission this asks for it with request code 100 and returns without saving, so
        // the user must tap save again.
        if(!requireContext().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            vm.showToastRes(R.string.permission_rejection_toast, Toast.LENGTH_LONG)
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
            return
        }

        // Only the last path segment is used, e.g. "/a/b/photo.jpg" gives "photo.jpg"; the source
        // is then looked up by that name in the app's own Pictures folder, not at the full path.
        val fileName = imageFile.split("/")
        val dir =  android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).toString().plus(
            File.separator).plus(getString(R.string.external_storage_directory_name)).plus(File.separator)
        val myDir = File(dir)
        if(!myDir.exists()){
            // mkdir creates only the last directory level under Pictures.
            myDir.mkdir()
        }

        val destFile = File(myDir,fileName[fileName.size - 1])
        //2. 파일이 존재하는 경우 (이미저장된 경우) -> Scan
        if(destFile.exists()){
            scanMediaFile(destFile)
            vm.showToastRes(R.string.save_image_completed)
            return
        }

        //3. 저장되지 않은 경우 -> 저장(Copy) 및 Scan
        val file = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),fileName[fileName.size - 1])
        // copyTo does not overwrite by default; the exists check above keeps it from hitting an
        // existing file.
        file.copyTo(destFile)
        vm.showToastRes(R.string.save_image_completed)
        scanMediaFile(destFile)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveImageToMediaStore(imageFile:String){
        val fileName = imageFile.split("/") //0.파일 이름 추출
        val resolver : ContentResolver = requireContext().contentResolver
        val picCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val picDetail = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName[fileName.size - 1])
            // The MIME type is set to image/jpeg whatever the file's extension is.
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.external_storage_directory_name))
        }

        // A null insert result or a null output stream means nothing is written and no toast is
        // shown.
        val result = resolver.insert(picCollection, picDetail)
        if(result != null){
            resolver.openOutputStream(result)?.use { outputStream ->
                FileInputStream(File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),fileName[fileName.size - 1])).use { inputStream->
                    inputStream.copyTo(outputStream)
                    vm.showToastRes(R.string.save_image_completed)
                }
            }
        }
    }


    private fun updateCurrentImage(){
        // With an empty list, size - 1 is -1, so position becomes -1 and then 0 below; the title
        // reads "1/0" and currentImagePath becomes empty.
        if (position > imageList.size - 1) {
            position = imageList.size - 1
        }
        if (position < 0) {
            position = 0
        }
        (activity as MainActivity).supportActionBar?.title = "${position+1}/$imageCount"
        currentImagePath = if(imageList.size > 0) imageList[position] else ""
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This registration is replaced in onResume, which removes and re-adds the observer.
        sharedViewModel.paths.observe(viewLifecycleOwner){
            onImagesLoaded(it)
        }
        // Runs with whatever list is held at this moment, before any paths delivery.
        updateCurrentImage()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        //이미지 수정 기능 표시
        if(navArgs.editable) {
            // The share item is only wired when the images are editable; otherwise the save item
            // is.
            menu.findItem(R.id.menu_item_share).setOnMenuItemClickListener {
                onShareItemClicked(it)
                return@setOnMenuItemClickListener true
            }
        }
        //이미지 수정 기능 비표시
        else{
            menu.findItem(R.id.menu_item_save_modal).setOnMenuItemClickListener {
                onSaveItemClicked(it)
                return@setOnMenuItemClickListener true
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Restarts list updates that were stopped in onPause, without adding a second observer.
        sharedViewModel.paths.removeObservers(viewLifecycleOwner)
        sharedViewModel.paths.observe(viewLifecycleOwner){
            onImagesLoaded(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops list updates while paused; onResume restarts them.
        sharedViewModel.paths.removeObservers(viewLifecycleOwner)
    }
}
