/*
 * Shows a note received through navigation arguments as a styled card and saves a screenshot of
 * that card to the device gallery. Font sizes are set when the view is initialised, and
 * onActivityCreated derives the image list and grid column count from the note. onResume recolours
 * the card from the chosen share style and rebuilds the image grid. The floating button captures
 * the scroll view to a bitmap and stores it through MediaStore, using one of two paths depending
 * on SDK level. imagePaths and spanCount are written in onActivityCreated and read again in every
 * onResume.
 */
package com.melbezo.su.smartcalendar.ui

import app.adapter.ImageAdapter
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textview.MaterialTextView
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import app.databinding.NoteDetailBinding
import java.io.File
import java.util.UUID
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.util2.captureViewBitmap
import app.util2.hasPermission
import app.util2.logError
import app.util2.navigate2

class ShareNoteFragment : DataBindingFragment<NoteDetailBinding>(
    layoutId = R.layout.fragment_share_note,
    menuId = R.menu.menu_share_article
) {
    /**
     * Reads ShowNoteFragmentArgs, whose note supplies both the bound data and the comma-separated
     * image list.
     */
    private val navArgs by navArgs<ShowNoteFragmentArgs>()

    /**
     * Refilled on each onActivityCreated; every ImageAdapter built here receives this same list
     * instance.
     */
    private val imagePaths: ArrayList<String> = ArrayList<String>()
    /**
     * Grid column count; it stays 3 until onActivityCreated recomputes it from the number of
     * images.
     */
    private var spanCount: Int = 3

    override fun onViewInit(root: View, savedInstanceState: Bundle?) {
        super.onViewInit(root, savedInstanceState)
        // The title grows by half the configured font size and the content by the full amount;
        // with fontSize 4 the title becomes 24 and the content 20 (scaled pixels, as
        // setTextSize(float) uses).
        view?.findViewById<MaterialTextView?>(R.id.note_title)?.setTextSize((22 + AppConfig.fontSize / 2).toFloat())
        view?.findViewById<MaterialTextView?>(R.id.content_text)?.setTextSize((16 + AppConfig.fontSize).toFloat())
    }

    /**
     * Recomputed on every access, so a changed AppConfig.shareStyle takes effect on the next read;
     * the result is six resource IDs for the current style.
     */
    val shareScheme: ShareColor
        get() = when (AppConfig.shareStyle) {
            "WhiteSmoke" -> ShareColor(
                R.color.white_smoke_background,
                R.color.white_smoke_share_background,
                R.drawable.white_smoke_content_background,
                R.color.white_smoke_title,
                R.color.white_smoke_main,
                R.color.white_smoke_send_message
            )

            "Gold" -> ShareColor(
                R.color.gold_background,
                R.color.gold_share_background,
                R.drawable.gold_content_background,
                R.color.gold_title,
                R.color.gold_main,
                R.color.gold_send_message
            )

            "Black" -> ShareColor(
                R.color.black_background,
                R.color.black_share_background,
                R.drawable.black_content_background,
                R.color.black_title,
                R.color.black_main,
                R.color.black_send_message
            )

            "Aqua" -> ShareColor(
                R.color.aqua_background,
                R.color.aqua_share_background,
                R.drawable.aqua_content_background,
                R.color.aqua_title,
                R.color.aqua_main,
                R.color.aqua_send_message
            )

            "RoyalBlue" -> ShareColor(
                R.color.royal_blue_background,
                R.color.royal_blue_share_background,
                R.drawable.royal_blue_content_background,
                R.color.royal_blue_title,
                R.color.royal_blue_main,
                R.color.royal_blue_send_message
            )

            "OldLace" -> ShareColor(
                R.color.old_lace_background,
                R.color.old_lace_share_background,
                R.drawable.old_lace_content_background,
                R.color.old_lace_title,
                R.color.old_lace_main,
                R.color.old_lace_send_message
            )

            else -> {
                // Any unknown or unset style name gets the same resources as OldLace.
                ShareColor(
                    R.color.old_lace_background,
                    R.color.old_lace_share_background,
                    R.drawable.old_lace_content_background,
                    R.color.old_lace_title,
                    R.color.old_lace_main,
                    R.color.old_lace_send_message
                )
            }
        }

    /**
     * Hands the navigation-argument note to the layout's data binding.
     */
    override fun bindView(dataBinding: NoteDetailBinding) {
        dataBinding.apply {
            setNote(navArgs.note)
        }
    }

    /**
     * Runs on GlobalScope's default dispatcher. From Android Q onwards the bitmap goes through
     * insertImageToMediaStore, and on older versions through saveImageToGallery. The share_image
     * event is logged only when capture returned a bitmap.
     */
    private fun captureNoteImage() {
        GlobalScope.launch {
            val bitmap = requireView().findViewById<NestedScrollView>(R.id.capture_image).captureViewBitmap()
            bitmap?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    insertImageToMediaStore(it)
                } else {
                    saveImageToGallery(it)
                }
                easyViewModel.log(
                    "share_image",
                    AppConfig.shareStyle
                )
            }
        }
    }

    /**
     * Legacy gallery path; it does nothing when the fragment is no longer attached.
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun saveImageToGallery(bitmap: Bitmap) {
        if (isAdded) {
            GlobalScope.launch(Dispatchers.IO) {
                //获取写入权限
                if (!requireContext().hasPermission(WRITE_EXTERNAL_STORAGE)) {
                    // Without write permission, it shows a toast, asks for the permission with
                    // request code 100, and returns without saving this bitmap.
                    vm.showToastRes(R.string.call_rejected, Toast.LENGTH_LONG)
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf(WRITE_EXTERNAL_STORAGE), 100)
                    return@launch
                }
                // Titles the gallery entry with the app name and gives it no description.
                MediaStore.Images.Media.insertImage(
                    requireContext().contentResolver,
                    bitmap,
                    getString(R.string.app_name),
                    null
                )
                vm.showToastRes(R.string.capture_success)
            }
        }
    }

    /**
     * Creates a MediaStore entry under Pictures/<app name>, then writes the JPEG into it through
     * the returned URI.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun insertImageToMediaStore(bitmap: Bitmap) {
        val resolver = requireContext().contentResolver
        val contentValues = ContentValues().apply {
            // Each save gets a random UUID file name, so repeated captures never overwrite each
            // other.
            put(MediaStore.Images.Media.DISPLAY_NAME, "${UUID.randomUUID()}.jpeg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(
                MediaStore.Images.Media.RELATIVE_PATH,
                "${Environment.DIRECTORY_PICTURES}${File.separator}" + getString(R.string.app_name)
            )
        }
        // insert or openOutputStream may return null; then nothing is written and no success toast
        // appears.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        uri?.let {
            resolver.openOutputStream(uri)?.let { outputStream ->
                try {
                    // Quality 100 is maximum JPEG quality. Any failure while compressing, flushing
                    // or closing is logged instead of being shown to the user.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush()
                    outputStream.close()
                    vm.showToastRes(R.string.capture_success)
                } catch (e: Exception) {
                    requireContext().logError(e)
                }
            }
        }
    }

    private fun onFabClicked(view: View) {
        // clickEvent runs before capture starts.
        clickEvent()
        captureNoteImage()
    }

    /**
     * Navigates to a fixed destination with no arguments and returns true so the click counts as
     * handled.
     */
    private fun onShareMenuItemClicked(item: MenuItem): Boolean {
        navigate2(MiscFragmentDirections.actionWithoutArgs())
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val moment = navArgs.note
        // Clearing first means a repeated call replaces the images rather than adding them twice.
        imagePaths.clear()
        imagePaths.addAll(
            moment.imagesData.split(",").filter {
                it.isNotEmpty()
            }
        )
        val size = imagePaths.size

        // Picks columns that suit the image count: 0 or 1 gives 1, 2 gives 2, 3 gives 3, 4 gives a
        // 2×2 grid, and 5 or more gives 3.
        spanCount = when (size) {
            0, 1 -> {
                1
            }

            2 -> {
                2
            }

            3 -> {
                3
            }

            4 -> {
                2
            }

            else -> {
                3
            }
        }
        // Builds the grid only when image sharing is enabled; onResume rebuilds it anyway with the
        // same spanCount.
        if (AppConfig.isShareImage) {
            requireView().findViewById<RecyclerView>(R.id.images_list_view)
                .layoutManager = GridLayoutManager(
                requireContext(), spanCount, RecyclerView.VERTICAL, false
            )
            val adapter = ImageAdapter(requireContext(), spanCount, imagePaths)
            requireView().findViewById<RecyclerView>(R.id.images_list_view).adapter = adapter
            adapter.notifyDataSetChanged()
        }
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { view ->
            onFabClicked(view)
        }
        addMarketPoint()
    }

    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(R.id.menu_item_share).setOnMenuItemClickListener {
            onShareMenuItemClicked(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reads AppConfig on every resume, so the style, title flag, sender text and image toggle
     * always reflect their current values.
     */
    override fun onResume() {
        super.onResume()
        dataBinding.apply {
            setIsEditable(AppConfig.isShareTitle)
        }

        requireView().findViewById<CoordinatorLayout>(R.id.root_view).setBackgroundColor(
            ContextCompat.getColor(requireContext(), shareScheme.background)
        )

        requireView().findViewById<RelativeLayout>(R.id.share_bg).setBackgroundColor(
            ContextCompat.getColor(requireContext(), shareScheme.shareBackground)
        )
        // The same content drawable backs both rootContainer and body_in.
        dataBinding.rootContainer.setBackgroundResource(shareScheme.contentBackground)
        requireView().findViewById<LinearLayout>(R.id.body_in).setBackgroundResource(shareScheme.contentBackground)
        requireView().findViewById<MaterialTextView>(R.id.note_title).setTextColor(
            ContextCompat.getColor(requireContext(), shareScheme.titleColor)
        )
        requireView().findViewById<MaterialTextView>(R.id.content_text).setTextColor(
            ContextCompat.getColor(requireContext(), shareScheme.mainColor)
        )
        requireView().findViewById<TextView>(R.id.send_message).setTextColor(
            ContextCompat.getColor(requireContext(), shareScheme.sendMessageColor)
        )
        // Shows the configured sender text under the card.
        requireView().findViewById<TextView>(R.id.send_message).text = AppConfig.shareBy

        // Hides the grid entirely when images are off. Otherwise it recreates the layout manager
        // and adapter each time, using the spanCount computed in onActivityCreated.
        if (AppConfig.isShareImage) {
            requireView().findViewById<RecyclerView>(R.id.images_list_view).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.images_list_view)
                .layoutManager = GridLayoutManager(
                requireContext(), spanCount, RecyclerView.VERTICAL, false
            )
            val adapter = ImageAdapter(requireContext(), spanCount, imagePaths)
            requireView().findViewById<RecyclerView>(R.id.images_list_view).adapter = adapter
            adapter.notifyDataSetChanged()
        } else {
            requireView().findViewById<RecyclerView>(R.id.images_list_view).visibility = View.GONE
        }
    }
    /**
     * Resource IDs for one share style. contentBackground is a drawable set with
     * setBackgroundResource; the other five are colours resolved through ContextCompat.getColor.
     */
    data class ShareColor(
        val background: Int,
        val shareBackground: Int,
        val contentBackground: Int,
        val titleColor: Int,
        val mainColor: Int,
        val sendMessageColor: Int
    )
}
