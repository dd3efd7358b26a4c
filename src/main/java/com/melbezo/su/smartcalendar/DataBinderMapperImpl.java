/*
 * Turns Android layout resource ids and root-view tags into data binding objects, and answers the
 * data binding library's lookups in both directions. getDataBinder translates an R.layout id into
 * a private number from 1 to 29 through layoutIds, checks that the view's tag is the expected
 * "layout/<name>_0" string, and builds the matching binding class. getLayoutId runs the other way,
 * from a tag string to an R.layout id through LayoutTagIds, and convertBrIdToString turns a
 * numeric property id into its name through BrIds. All three tables are static and are filled by
 * static initializers when the class loads, so every instance shares them. After loading, the code
 * only reads them.
 */
package com.melbezo.su.smartcalendar;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.AdListBindingImpl;
import app.databinding.AdListBindingImpl2;
import app.databinding.AdListProgressBindingImpl;
import app.databinding.CardItemBinding;
import app.databinding.ClickableItemBindingImpl;
import app.databinding.DashboardBindingImpl;
import app.databinding.EventFormBindingImpl;
import app.databinding.EventFormTitleBindingImpl;
import app.databinding.FragmentAddNoteBinding;
import app.databinding.LoadingFormBinding2;
import app.databinding.LoadingListBindingImpl;
import app.databinding.LoginBindingImpl;
import app.databinding.LoginFormBinding2;
import app.databinding.MaterialTextsBindingImpl;
import app.databinding.NinePointLayoutBindingImpl;
import app.databinding.NoteDetailBindingImpl;
import app.databinding.NoteDetailBindingImpl2;
import app.databinding.NoteEditBinding3;
import app.databinding.NoteSettingsBindingImpl;
import app.databinding.OptionsPanelBindingImpl;
import app.databinding.ProgressViewBindingImpl;
import app.databinding.RecyclerListBinding;
import app.databinding.RecyclerLoadingBindingImpl;
import app.databinding.ScrollContentBinding;
import app.databinding.SearchBarBinding;
import app.databinding.SettingsBindingImpl;
import app.databinding.UpgradeBindingImpl;
import app.databinding.UserCardBinding;
import app.databinding.WebContainerBinding;

/**
 * Mapper the data binding library consults for this module's layouts. collectDependencies adds one
 * more mapper, so lookups for layouts not listed here can be answered by that other mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    // Maps layout resource ids to the internal ids used by getDataBinder.
    public static final SparseIntArray layoutIds = new SparseIntArray(29);

    /**
     * The private layout numbers start at 1 because SparseIntArray.get returns 0 for a missing
     * key. getDataBinder reads 0 as "not one of ours", so none of these constants may be 0 or
     * negative, and each must be distinct so that its switch case is reached.
     */
    private static final int LAYOUT_FRAGMENTABOUT = 1;

    private static final int LAYOUT_FRAGMENTADDNOTE = 2;

    private static final int LAYOUT_FRAGMENTAPPDATA = 3;

    private static final int LAYOUT_FRAGMENTARCHIVE = 4;

    private static final int LAYOUT_FRAGMENTBACKUP = 5;

    private static final int LAYOUT_FRAGMENTCHANGEPASSWORD = 6;

    private static final int LAYOUT_FRAGMENTDESTROYPREVIEW = 7;

    private static final int LAYOUT_FRAGMENTDONATE = 8;

    private static final int LAYOUT_FRAGMENTEDITNOTE = 9;

    private static final int LAYOUT_FRAGMENTFEEDBACK = 10;

    private static final int LAYOUT_FRAGMENTFORGETPASSWORD = 11;

    private static final int LAYOUT_FRAGMENTIMAGES = 12;

    private static final int LAYOUT_FRAGMENTLOGIN = 13;

    private static final int LAYOUT_FRAGMENTNINEPASSWORD = 14;

    private static final int LAYOUT_FRAGMENTPREVIEW = 15;

    private static final int LAYOUT_FRAGMENTRECYCLEBIN = 16;

    private static final int LAYOUT_FRAGMENTREGISTER = 17;

    private static final int LAYOUT_FRAGMENTREGISTERQQ = 18;

    private static final int LAYOUT_FRAGMENTRINGSELECT = 19;

    private static final int LAYOUT_FRAGMENTSHARENOTE = 20;

    private static final int LAYOUT_FRAGMENTSHOWNOTE = 21;

    private static final int LAYOUT_FRAGMENTUPGRADE = 22;

    private static final int LAYOUT_FRAGMENTUSER = 23;

    private static final int LAYOUT_FRAGMENTUSERNAME = 24;

    private static final int LAYOUT_FRAGMENTVIP = 25;

    private static final int LAYOUT_ITEMBACKUP = 26;

    private static final int LAYOUT_ITEMFEEDBACK = 27;

    private static final int LAYOUT_PROGRESSVIEW = 28;

    /**
     * This is the highest of the 29 private numbers, and it matches the initial capacity given to
     * layoutIds. A new layout needs a new constant, an entry in the static block below, a switch
     * case in getDataBinder, and a tag entry in LayoutTagIds.
     */
    private static final int LAYOUT_VIEWADDMENU = 29;

    static {
        // The static initializer runs once, when the class is initialized, before any method can
        // read layoutIds. Each R.layout key appears once. A repeated key would overwrite the
        // earlier mapping, and that layout's case would become unreachable.
        layoutIds.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
        layoutIds.put(R.layout.fragment_add_note, LAYOUT_FRAGMENTADDNOTE);
        layoutIds.put(R.layout.fragment_app_data, LAYOUT_FRAGMENTAPPDATA);
        layoutIds.put(R.layout.fragment_archive, LAYOUT_FRAGMENTARCHIVE);
        layoutIds.put(R.layout.fragment_backup, LAYOUT_FRAGMENTBACKUP);
        layoutIds.put(R.layout.fragment_change_password, LAYOUT_FRAGMENTCHANGEPASSWORD);
        layoutIds.put(R.layout.fragment_destroy_preview, LAYOUT_FRAGMENTDESTROYPREVIEW);
        layoutIds.put(R.layout.fragment_donate, LAYOUT_FRAGMENTDONATE);
        layoutIds.put(R.layout.fragment_edit_note, LAYOUT_FRAGMENTEDITNOTE);
        layoutIds.put(R.layout.fragment_feedback, LAYOUT_FRAGMENTFEEDBACK);
        layoutIds.put(R.layout.fragment_forget_password, LAYOUT_FRAGMENTFORGETPASSWORD);
        layoutIds.put(R.layout.fragment_images, LAYOUT_FRAGMENTIMAGES);
        layoutIds.put(R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
        layoutIds.put(R.layout.fragment_nine_password, LAYOUT_FRAGMENTNINEPASSWORD);
        layoutIds.put(R.layout.fragment_preview, LAYOUT_FRAGMENTPREVIEW);
        layoutIds.put(R.layout.fragment_recycle_bin, LAYOUT_FRAGMENTRECYCLEBIN);
        layoutIds.put(R.layout.fragment_register, LAYOUT_FRAGMENTREGISTER);
        layoutIds.put(R.layout.fragment_register_qq, LAYOUT_FRAGMENTREGISTERQQ);
        layoutIds.put(R.layout.fragment_ring_select, LAYOUT_FRAGMENTRINGSELECT);
        layoutIds.put(R.layout.fragment_share_note, LAYOUT_FRAGMENTSHARENOTE);
        layoutIds.put(R.layout.fragment_show_note, LAYOUT_FRAGMENTSHOWNOTE);
        layoutIds.put(R.layout.fragment_upgrade, LAYOUT_FRAGMENTUPGRADE);
        layoutIds.put(R.layout.fragment_user, LAYOUT_FRAGMENTUSER);
        layoutIds.put(R.layout.fragment_username, LAYOUT_FRAGMENTUSERNAME);
        layoutIds.put(R.layout.fragment_vip, LAYOUT_FRAGMENTVIP);
        layoutIds.put(R.layout.item_backup, LAYOUT_ITEMBACKUP);
        layoutIds.put(R.layout.item_feedback, LAYOUT_ITEMFEEDBACK);
        layoutIds.put(R.layout.progress_view, LAYOUT_PROGRESSVIEW);
        layoutIds.put(R.layout.view_add_menu, LAYOUT_VIEWADDMENU);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, R.layout.fragment_login gives 13 (LAYOUT_FRAGMENTLOGIN). A layout id
        // missing from the table gives 0, which skips the whole block and ends in the null return.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only after the layout is known to be one of ours, so views from
            // unrelated layouts are never required to carry a tag.
            final Object tag = view.getTag();
            // A known layout whose root view has no tag is treated as an error rather than
            // unbound, and it throws before the switch is reached.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts exactly one tag string. The suffix "_0" is part of the match, so a
            // tag such as "layout/fragment_about_1" fails and throws. There is no default branch.
            // Every value layoutIds can yield, 1 through 29, has its own case, so only a layout id
            // missing from the table reaches the final return.
            switch(localizedLayoutId) {
                case  LAYOUT_FRAGMENTABOUT: {
                    // equals is called on the string literal, so a tag that is not a String just
                    // fails the comparison and leads to the IllegalArgumentException below, never
                    // to a NullPointerException or a ClassCastException.
                    if ("layout/fragment_about_0".equals(tag)) {
                        return new OptionsPanelBindingImpl(component, view);
                    }
                    // The message names the layout and includes the received tag, so the value
                    // that failed the comparison shows up in the exception text.
                    throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTADDNOTE: {
                    if ("layout/fragment_add_note_0".equals(tag)) {
                        return new FragmentAddNoteBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_add_note is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTAPPDATA: {
                    if ("layout/fragment_app_data_0".equals(tag)) {
                        return new DashboardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_app_data is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTARCHIVE: {
                    if ("layout/fragment_archive_0".equals(tag)) {
                        // fragment_archive binds through AdListBindingImpl2, while
                        // fragment_recycle_bin below uses AdListBindingImpl. The two layouts
                        // therefore have separate binding classes despite the similar names.
                        return new AdListBindingImpl2(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_archive is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTBACKUP: {
                    if ("layout/fragment_backup_0".equals(tag)) {
                        return new AdListProgressBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_backup is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCHANGEPASSWORD: {
                    if ("layout/fragment_change_password_0".equals(tag)) {
                        // fragment_change_password is bound by LoginBindingImpl, and
                        // fragment_login further down uses LoginFormBinding2. Changing one of
                        // these classes affects only the layout mapped to it here.
                        return new LoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_change_password is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTDESTROYPREVIEW: {
                    if ("layout/fragment_destroy_preview_0".equals(tag)) {
                        return new LoadingListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_destroy_preview is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTDONATE: {
                    if ("layout/fragment_donate_0".equals(tag)) {
                        return new ClickableItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_donate is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTEDITNOTE: {
                    if ("layout/fragment_edit_note_0".equals(tag)) {
                        // For a view from fragment_edit_note tagged "layout/fragment_edit_note_0",
                        // the path is R.layout.fragment_edit_note to 9 to this case to a new
                        // NoteEditBinding3.
                        return new NoteEditBinding3(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_edit_note is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTFEEDBACK: {
                    if ("layout/fragment_feedback_0".equals(tag)) {
                        return new WebContainerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_feedback is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTFORGETPASSWORD: {
                    if ("layout/fragment_forget_password_0".equals(tag)) {
                        return new LoadingFormBinding2(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_forget_password is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTIMAGES: {
                    if ("layout/fragment_images_0".equals(tag)) {
                        return new RecyclerListBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_images is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTLOGIN: {
                    if ("layout/fragment_login_0".equals(tag)) {
                        return new LoginFormBinding2(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTNINEPASSWORD: {
                    if ("layout/fragment_nine_password_0".equals(tag)) {
                        return new NinePointLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_nine_password is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTPREVIEW: {
                    if ("layout/fragment_preview_0".equals(tag)) {
                        // Every case passes the component and the view unchanged to the binding
                        // constructor, so each binding is built over the view supplied by the
                        // caller.
                        return new RecyclerLoadingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_preview is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTRECYCLEBIN: {
                    if ("layout/fragment_recycle_bin_0".equals(tag)) {
                        return new AdListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_recycle_bin is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTREGISTER: {
                    if ("layout/fragment_register_0".equals(tag)) {
                        return new EventFormBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_register is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTREGISTERQQ: {
                    if ("layout/fragment_register_qq_0".equals(tag)) {
                        return new EventFormTitleBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_register_qq is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTRINGSELECT: {
                    if ("layout/fragment_ring_select_0".equals(tag)) {
                        return new SettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_ring_select is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSHARENOTE: {
                    if ("layout/fragment_share_note_0".equals(tag)) {
                        // fragment_share_note and fragment_show_note map to two different classes,
                        // NoteDetailBindingImpl and NoteDetailBindingImpl2, even though the names
                        // are close.
                        return new NoteDetailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_share_note is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSHOWNOTE: {
                    if ("layout/fragment_show_note_0".equals(tag)) {
                        return new NoteDetailBindingImpl2(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_show_note is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTUPGRADE: {
                    if ("layout/fragment_upgrade_0".equals(tag)) {
                        return new UpgradeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_upgrade is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTUSER: {
                    if ("layout/fragment_user_0".equals(tag)) {
                        return new UserCardBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_user is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTUSERNAME: {
                    if ("layout/fragment_username_0".equals(tag)) {
                        return new SearchBarBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_username is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTVIP: {
                    if ("layout/fragment_vip_0".equals(tag)) {
                        return new ScrollContentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_vip is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMBACKUP: {
                    if ("layout/item_backup_0".equals(tag)) {
                        // item_backup and item_feedback are matched by the same rules as the
                        // fragment layouts. Their tags must also be "layout/<name>_0".
                        return new CardItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_backup is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMFEEDBACK: {
                    if ("layout/item_feedback_0".equals(tag)) {
                        return new MaterialTextsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_feedback is invalid. Received: " + tag);
                }
                case  LAYOUT_PROGRESSVIEW: {
                    if ("layout/progress_view_0".equals(tag)) {
                        return new ProgressViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for progress_view is invalid. Received: " + tag);
                }
                case  LAYOUT_VIEWADDMENU: {
                    if ("layout/view_add_menu_0".equals(tag)) {
                        // view_add_menu is the last case and uses the highest private number, 29.
                        // It builds a NoteSettingsBindingImpl.
                        return new NoteSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_add_menu is invalid. Received: " + tag);
                }
            }
        }
        // This null return is reached only for layout ids missing from layoutIds. Every known
        // layout either returns a binding or throws in its case.
        return null;
    }

    /**
     * Overload for bindings built from several root views. An empty or null array gives null at
     * once. For a known layout, only the first view's tag is checked for null. None of the 29
     * layouts has a case here, so every path that does not throw returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // views[0] is safe to read because the length check above has already returned for an
            // empty array.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Reverse lookup used to find a layout from a root view's tag. A null tag returns 0 before the
     * map is touched. A tag missing from the map also returns 0, and the null check on tmpVal
     * prevents a NullPointerException when unboxing. For example, "layout/fragment_vip_0" returns
     * R.layout.fragment_vip.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutTagIds.layoutIdByTag.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for a key that was never put, so ids outside 0 to 45 come
        // back as null rather than throwing. For example, 18 gives "note" and 43 gives
        // "viewModel".
        String tmpVal = BrIds.brNames.get(localId);
        return tmpVal;
    }

    /**
     * Returns a new one-element list on each call, holding the base adapters mapper from the
     * library, so the library can also consult that mapper when resolving bindings.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Table of property names indexed by the numeric ids used in bindings. The 46 keys run without
     * gaps from 0 to 45, which matches the initial capacity.
     */
    public static class BrIds {
        public static final SparseArray<String> brNames = new SparseArray<String>(46);
        static {
            // Id 0 is "_all", the name the data binding library uses for a change notification
            // that covers every property at once. The named properties start at 1.
            brNames.put(0, "_all");
            brNames.put(1, "backupSize");
            brNames.put(2, "canWxPush");
            brNames.put(3, "changePasswordListener");
            brNames.put(4, "clickDestroyPreview");
            brNames.put(5, "clickHistoryPreview");
            brNames.put(6, "clickOldDataPreview");
            brNames.put(7, "deleteAccountListener");
            brNames.put(8, "donateClick");
            brNames.put(9, "exitListener");
            brNames.put(10, "forgetClick");
            brNames.put(11, "isChecked");
            brNames.put(12, "loading");
            brNames.put(13, "loadingViewModel");
            brNames.put(14, "locationStr");
            brNames.put(15, "loginEmail");
            brNames.put(16, "loginViewModel");
            brNames.put(17, "name");
            brNames.put(18, "note");
            brNames.put(19, "privatePolicy");
            brNames.put(20, "pushPolicy");
            brNames.put(21, "qqClick");
            brNames.put(22, "registerClick");
            brNames.put(23, "repeatType");
            brNames.put(24, "resetPasswordClick");
            brNames.put(25, "ringDateSelect");
            brNames.put(26, "ringResult");
            brNames.put(27, "ringTimeSelect");
            brNames.put(28, "saveRingClick");
            brNames.put(29, "selectRepeatType");
            brNames.put(30, "selectRing");
            brNames.put(31, "sendCodeClick");
            brNames.put(32, "showPermissionMessage");
            brNames.put(33, "showSyncCalender");
            brNames.put(34, "showTitle");
            brNames.put(35, "showTop");
            brNames.put(36, "showUserInfo");
            brNames.put(37, "syncTime");
            brNames.put(38, "updateClick");
            brNames.put(39, "user");
            brNames.put(40, "userPoint");
            brNames.put(41, "username");
            brNames.put(42, "version");
            brNames.put(43, "viewModel");
            brNames.put(44, "viewSafe");
            brNames.put(45, "viewUser");
        }
    }

    /**
     * Inverse of the tag checks in getDataBinder. Each key must be the exact literal tested in the
     * matching switch case. Then a tag resolved here to an R.layout id, and passed back through
     * layoutIds, lands on a case that accepts that same tag. If the two sides disagree, the round
     * trip ends in an IllegalArgumentException.
     */
    public static class LayoutTagIds {
        /**
         * This map holds 29 entries, one per layout in layoutIds. It is mutable and public, but
         * nothing in this class writes to it after the static block runs.
         */
        public static final HashMap<String, Integer> layoutIdByTag = new HashMap<String, Integer>(29);
        static {
            layoutIdByTag.put("layout/fragment_about_0", R.layout.fragment_about);
            layoutIdByTag.put("layout/fragment_add_note_0", R.layout.fragment_add_note);
            layoutIdByTag.put("layout/fragment_app_data_0", R.layout.fragment_app_data);
            layoutIdByTag.put("layout/fragment_archive_0", R.layout.fragment_archive);
            layoutIdByTag.put("layout/fragment_backup_0", R.layout.fragment_backup);
            layoutIdByTag.put("layout/fragment_change_password_0", R.layout.fragment_change_password);
            layoutIdByTag.put("layout/fragment_destroy_preview_0", R.layout.fragment_destroy_preview);
            layoutIdByTag.put("layout/fragment_donate_0", R.layout.fragment_donate);
            layoutIdByTag.put("layout/fragment_edit_note_0", R.layout.fragment_edit_note);
            layoutIdByTag.put("layout/fragment_feedback_0", R.layout.fragment_feedback);
            layoutIdByTag.put("layout/fragment_forget_password_0", R.layout.fragment_forget_password);
            layoutIdByTag.put("layout/fragment_images_0", R.layout.fragment_images);
            layoutIdByTag.put("layout/fragment_login_0", R.layout.fragment_login);
            layoutIdByTag.put("layout/fragment_nine_password_0", R.layout.fragment_nine_password);
            layoutIdByTag.put("layout/fragment_preview_0", R.layout.fragment_preview);
            layoutIdByTag.put("layout/fragment_recycle_bin_0", R.layout.fragment_recycle_bin);
            layoutIdByTag.put("layout/fragment_register_0", R.layout.fragment_register);
            layoutIdByTag.put("layout/fragment_register_qq_0", R.layout.fragment_register_qq);
            layoutIdByTag.put("layout/fragment_ring_select_0", R.layout.fragment_ring_select);
            layoutIdByTag.put("layout/fragment_share_note_0", R.layout.fragment_share_note);
            layoutIdByTag.put("layout/fragment_show_note_0", R.layout.fragment_show_note);
            layoutIdByTag.put("layout/fragment_upgrade_0", R.layout.fragment_upgrade);
            layoutIdByTag.put("layout/fragment_user_0", R.layout.fragment_user);
            layoutIdByTag.put("layout/fragment_username_0", R.layout.fragment_username);
            layoutIdByTag.put("layout/fragment_vip_0", R.layout.fragment_vip);
            layoutIdByTag.put("layout/item_backup_0", R.layout.item_backup);
            layoutIdByTag.put("layout/item_feedback_0", R.layout.item_feedback);
            layoutIdByTag.put("layout/progress_view_0", R.layout.progress_view);
            layoutIdByTag.put("layout/view_add_menu_0", R.layout.view_add_menu);
        }
    }
}
