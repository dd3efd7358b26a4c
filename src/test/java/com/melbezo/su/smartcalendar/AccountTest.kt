/*
 * Robolectric tests that drive MainActivity's account screens the way a user would, by typing into
 * fields and clicking, and then check the session, the navigation destination and what the server
 * recorded. Helper methods call UserApi directly to create accounts and sessions without the UI,
 * so each test sets up only what it needs. One activity is launched per test and kept in activity.
 * Network replies and navigation happen asynchronously, so most checks poll with waitUntil.
 */
package com.melbezo.su.smartcalendar

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.melbezo.su.smartcalendar.api.UserApi
import com.melbezo.su.smartcalendar.app.MyApplication
import com.melbezo.su.smartcalendar.app.OnlineConfig
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.bean.SyncWorker
import com.melbezo.su.smartcalendar.bean.User
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.network.RetrofitUtils
import com.melbezo.su.smartcalendar.ui.LoginFragment
import com.melbezo.su.smartcalendar.viewmodels.EasyViewModel
import com.tencent.tauth.Tencent
import app.databinding.EventFormBinding
import app.databinding.LoadingFormBinding
import app.databinding.LoginFormBinding
import app.databinding.LoginFormBindingBase2
import app.databinding.UserCardBindingBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** Account jobs against the server stand-in: register, log in (email, QQ), forgotten password, user center, logs. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * A getter, so each use asks AppTestSupport for the server again.
     */
    private val server get() = AppTestSupport.server()
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        server.reset()
        UserSession.logout()
        OnlineConfig.appConfig = null
    }

    @After
    fun tearDown() {
        // There is no server reset here; setUp resets it before the next test.
        UserSession.logout()
    }

    // ------------------------------------------------------------------ helpers

    private fun api() = RetrofitUtils.getRetrofit().create(UserApi::class.java)

    /**
     * u plus 8 UUID characters, so each test gets an email that has not been used.
     */
    private fun newEmail() = "u${UUID.randomUUID().toString().take(8)}@example.com"

    /** An account made on the server directly, as another device would. */
    private fun account(email: String, password: String = "secret-1"): User =
        api().registerAccount(email, email.substringBefore('@'), "official", password).execute().body()!!.data!!

    /**
     * Puts the API login result straight into UserSession, skipping the login screen; tests that
     * check that screen use logIn instead.
     */
    private fun signIn(email: String, password: String = "secret-1") {
        UserSession.saveUser(api().loginApp(email, password).execute().body()!!.data!!)
    }

    /**
     * Returns only the envelope code: 0 when the login works, and another value when it is
     * refused.
     */
    private fun loginCode(email: String, password: String) = api().loginApp(email, password).execute().body()!!.code

    private fun open(destination: Int, args: Bundle? = null): Fragment {
        // The activity is launched once per test and reused, so several open calls share one back
        // stack.
        if (!::activity.isInitialized) activity = AppTestSupport.launchMain().get()
        AppTestSupport.navHost(activity).navController.navigate(destination, args)
        AppTestSupport.idle()
        return current()
    }

    private fun current(): Fragment =
        AppTestSupport.current(activity)

    private fun currentDestination() = AppTestSupport.navHost(activity).navController.currentDestination!!.id

    /**
     * Fails with a NullPointerException when the fragment's root view has no data binding.
     */
    private fun <T : ViewDataBinding> Fragment.binding(): T = DataBindingUtil.getBinding<T>(requireView())!!

    private fun Fragment.type(id: Int, text: String) =
        requireView().findViewById<TextInputEditText>(id).setText(text)

    private fun Fragment.viewWithText(text: String): View = AppTestSupport.viewWithText(requireView(), text)

    /** Drawer -> 用户中心, as a user does: signed out, the user centre hands over to the login screen. */
    private fun userCenter() {
        if (!::activity.isInitialized) activity = AppTestSupport.launchMain().get()
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_user_center, 0)
        AppTestSupport.idle()
    }

    private fun loginScreen(): Fragment {
        userCenter()
        // The move to the login screen happens asynchronously, so the helper waits for that
        // destination before returning the fragment.
        AppTestSupport.waitUntil { currentDestination() == R.id.nav_show_login }
        return current()
    }

    private fun logIn(login: Fragment, email: String, password: String) {
        login.type(R.id.inputEmail, email)
        login.type(R.id.inputPassword, password)
        // The privacy box must be ticked or the login is refused, as
        // loginIsRefusedUntilThePrivacyBoxIsTicked shows.
        login.requireView().findViewById<MaterialCheckBox>(R.id.agree_login).isChecked = true
        click(login.requireView().findViewById(R.id.loginBtn))
    }

    private fun dialog(): AlertDialog? = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun dialogMessage(): String? =
        dialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Compares against the app's own string resources, so a changed wording does not break the
     * tests.
     */
    private fun text(res: Int) = RuntimeEnvironment.getApplication().getString(res)

    private fun click(view: View) {
        view.performClick()
        // Idling the main looper after the click lets posted navigation and UI updates run before
        // the next assertion.
        AppTestSupport.idle()
    }

    // ------------------------------------------------------------------ one test per job

    @Test
    fun registerWithEmailLogsInWithTheManifestChannel() {
        val email = newEmail()
        click(loginScreen().viewWithText("注册"))
        assertEquals(R.id.nav_register, currentDestination())
        val register = current()
        register.type(R.id.inputUsername, "小明")
        register.type(R.id.inputEmail, email)
        register.type(R.id.inputPassword, "secret-1")
        click(register.binding<LoadingFormBinding>().submitButton)

        // Waits for both conditions, because registering both logs the user in and returns to
        // home, each asynchronously.
        AppTestSupport.waitUntil { UserSession.isLoggedIn() && currentDestination() == R.id.nav_home }
        assertEquals(email, UserSession.getEmail())
        assertEquals("小明", UserSession.getUsername())
        // The server keeps the channel that the app sent at registration.
        assertEquals("official", server.channel(email))
    }

    @Test
    fun logInWithEmailPutsTheTokenInTheSessionAndTheHeaders() {
        val email = newEmail()
        account(email)
        logIn(loginScreen(), email, "secret-1")

        AppTestSupport.waitUntil { UserSession.isLoggedIn() && currentDestination() == R.id.nav_home }
        assertEquals(email, UserSession.getEmail())
        // The token lives in the application's header cache, which supplies the Memo-Access-Token
        // header on later requests.
        val token = MyApplication.getInstance().headerCache["Memo-Access-Token"]!!
        assertTrue(token.isNotEmpty())
        // The requests now carry it: the server knows who asks, and the user centre shows the account.
        assertEquals(email, api().getUserInfo().execute().body()!!.data!!.email)
        userCenter()
        val card = current().binding<UserCardBindingBase>()
        // The card fills in asynchronously, so the test waits for the email text to appear.
        AppTestSupport.waitUntil { card.emailView.text.toString() == email }
        assertEquals(R.id.nav_user_center, currentDestination())
    }

    @Test
    fun aWrongPasswordShowsTheServerMessageAndStaysSignedOut() {
        val email = newEmail()
        account(email)
        logIn(loginScreen(), email, "wrong-password")

        AppTestSupport.waitUntil { dialogMessage() == "密码错误" }
        assertFalse(UserSession.isLoggedIn())
        assertEquals(R.id.nav_show_login, currentDestination())
    }

    @Test
    fun qqLoginReportsThatQqIsNotAvailable() {
        val login = open(R.id.nav_show_login)
        login.requireView().findViewById<MaterialCheckBox>(R.id.agree_login).isChecked = true
        click(login.binding<LoginFormBindingBase2>().avatarView)

        // The message is the Tencent SDK's own constant, and the attempt is also logged to the
        // server as qq_login.
        AppTestSupport.waitUntil { dialogMessage() == Tencent.NOT_AVAILABLE }
        AppTestSupport.waitUntil { server.logs().any { it["type"] == "qq_login" } }
        assertFalse(UserSession.isLoggedIn())
    }

    @Test
    fun registerWithQqFromItsArgumentsLinksTheOpenId() {
        val email = newEmail()
        val args = Bundle().apply {
            putString("username", "QQ昵称")
            putString("openid", "openid-42")
            putString("img", "https://img.example/a.png")
        }
        // The QQ register screen is opened with nickname, openid and avatar arguments, and it
        // fills the username field from them asynchronously.
        val register = open(R.id.nav_register_qq, args)
        AppTestSupport.waitUntil {
            register.requireView().findViewById<TextInputEditText>(R.id.inputUsername).text.toString() == "QQ昵称"
        }
        register.type(R.id.inputEmail, email)
        register.type(R.id.inputPassword, "1234567")
        click(register.binding<EventFormBinding>().saveButton)

        AppTestSupport.waitUntil { UserSession.isLoggedIn() && currentDestination() == R.id.nav_home }
        assertEquals(email, UserSession.getEmail())
        assertEquals("https://img.example/a.png", UserSession.getAvatarUrl())
        // Logging in by openid with the type qq returns the new email, which shows that the openid
        // was linked to the account.
        assertEquals(email, api().loginOther("openid-42", "qq").execute().body()!!.data!!.email)
    }

    @Test
    fun forgottenPasswordSendsACodeAndResetsWithIt() {
        val email = newEmail()
        account(email)
        val login = loginScreen()
        click(login.viewWithText("忘记密码？"))
        val forget = current()
        // Filled as the screen labels its fields: 邮箱, 验证码, 新密码.
        forget.requireView().findViewById<TextInputLayout>(R.id.email_layout).editText!!.setText(email)
        click(forget.viewWithText("发送验证码"))
        AppTestSupport.waitUntil { dialogMessage() == text(R.string.forget_send_success) }
        dialog()!!.dismiss()

        // The code the server issued for this email, read directly from the server.
        val code = server.issuedCode(email)!!
        // Builds a wrong code that still has six digits: one more than the issued code, wrapped at
        // a million and padded with zeros. For example, 000123 gives 000124 and 999999 gives
        // 000000.
        forget.type(R.id.inputCode, String.format("%06d", (code.toInt() + 1) % 1000000))
        forget.type(R.id.inputPassword, "new-secret")
        click(forget.viewWithText("重置密码"))
        AppTestSupport.waitUntil { dialogMessage() == "验证码错误" }
        dialog()!!.dismiss()
        // The rejected reset left the old password working.
        assertEquals(0, loginCode(email, "secret-1"))

        forget.type(R.id.inputCode, code)
        click(forget.viewWithText("重置密码"))
        AppTestSupport.waitUntil { dialogMessage() == text(R.string.forget_reset_success) }
        click(dialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE))
        // After the reset, the old password no longer gets code 0.
        assertEquals(201502005, loginCode(email, "secret-1"))

        // Closing the success dialog leads back to the login screen, where the new password works.
        AppTestSupport.waitUntil { currentDestination() == R.id.nav_show_login }
        logIn(current(), email, "new-secret")
        AppTestSupport.waitUntil { UserSession.isLoggedIn() && currentDestination() == R.id.nav_home }
    }

    @Test
    fun userCenterShowsTheAccountAndLogsOut() {
        val email = newEmail()
        account(email)
        signIn(email)
        val user = open(R.id.nav_user_center)
        val card = user.binding<UserCardBindingBase>()
        // The id line shows the username, which account() set to the email's local part.
        AppTestSupport.waitUntil { card.idView.text.toString() == email.substringBefore('@') }
        assertEquals(email, card.emailView.text.toString())
        // The quota line: 0 MB used of the 10 MB a normal account gets.
        AppTestSupport.waitUntil { card.subtitle == "云空间：已用 0.0MB / 共 10MB" }

        // The binding's avatarLayout is the 退出登录 row.
        click(card.avatarLayout)
        // Logout takes effect within the click's idle: the session is cleared and home is shown
        // straight afterwards.
        assertFalse(UserSession.isLoggedIn())
        assertEquals(R.id.nav_home, currentDestination())
    }

    @Test
    fun userCenterChangesThePassword() {
        val email = newEmail()
        account(email)
        signIn(email)
        val user = open(R.id.nav_user_center)
        val card = user.binding<UserCardBindingBase>()
        AppTestSupport.waitUntil { card.emailView.text.toString() == email }
        // The binding's badgeLayout is the email row: it opens the password screen for that email.
        click(card.badgeLayout)
        assertEquals(R.id.nav_change_password, currentDestination())

        val form = current().binding<LoginFormBinding>()
        // On this screen, nameInput takes the current password and emailInput takes the new one.
        form.nameInput.setText("secret-1")
        form.emailInput.setText("changed-1")
        click(form.submitButton)
        AppTestSupport.waitUntil { dialogMessage() == text(R.string.change_password_success) }
        // The success dialog's negative button returns to the user centre.
        click(dialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE))

        assertEquals(R.id.nav_user_center, currentDestination())
        assertEquals(0, loginCode(email, "changed-1"))
    }

    @Test
    fun userCenterChangesTheName() {
        val email = newEmail()
        account(email)
        signIn(email)
        val user = open(R.id.nav_user_center)
        val card = user.binding<UserCardBindingBase>()
        AppTestSupport.waitUntil { card.idView.text.toString() == email.substringBefore('@') }
        click(user.requireView().findViewById(R.id.title))
        assertEquals(R.id.nav_user_name, currentDestination())

        val input = current().requireView().findViewById<TextInputEditText>(R.id.inputUsername)
        // The field is filled with the current name asynchronously; waiting first means that fill
        // cannot land after the new text is typed.
        AppTestSupport.waitUntil { input.text.toString() == email.substringBefore('@') }
        input.setText("新名字")
        // The new name is saved from the action bar's ok item, not from a button in the form.
        shadowOf(activity).clickMenuItem(R.id.okItem)

        AppTestSupport.waitUntil { currentDestination() == R.id.nav_user_center }
        val back = current().binding<UserCardBindingBase>()
        // Uses a fresh binding, because the user centre fragment is shown again after navigating
        // back.
        AppTestSupport.waitUntil { back.idView.text.toString() == "新名字" }
    }

    @Test
    fun userCenterSyncSendsThePendingNotes() {
        val email = newEmail()
        account(email)
        activity = AppTestSupport.launchMain().get()
        // The start-up sync (right after the device report) runs signed out; sign in and queue a
        // note only after it.
        AppTestSupport.waitUntil { server.devices().isNotEmpty() }
        // The device report only shows that start-up has begun; the short pause lets the
        // signed-out sync finish first.
        Thread.sleep(300)
        signIn(email)
        val today = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())
        val note = Note.create("同步这条", 0, today, arrayListOf(), "")
        val db = AppDatabase.getInstance(RuntimeEnvironment.getApplication())
        // The inserts run off the main thread. The SyncWorker row carrying the note's nid is what
        // marks the note as pending.
        AppTestSupport.offMain {
            db.noteDao().insert(note)
            db.syncWorkerDao().insert(SyncWorker(note.nid))
        }
        // Nothing has reached the server yet, so any later record can only come from the sync
        // button.
        assertTrue(server.syncRecords(email).isEmpty())

        val user = open(R.id.nav_user_center)
        click(user.requireView().findViewById(R.id.sync))
        // The sync record is keyed by the note's nid.
        AppTestSupport.waitUntil { server.syncRecords(email).containsKey(note.nid) }
    }

    @Test
    fun logsReachTheServer() {
        activity = AppTestSupport.launchMain().get()
        // The log call sends type, msg and extra to the server in the background.
        ViewModelProvider(activity)[EasyViewModel::class.java].log("account_test", "hello", "extra")

        AppTestSupport.waitUntil { server.logs().any { it["type"] == "account_test" } }
        val log = server.logs().first { it["type"] == "account_test" }
        assertEquals("hello", log["msg"])
        assertEquals("extra", log["extra"])
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    fun loginIsRefusedUntilThePrivacyBoxIsTicked() {
        val email = newEmail()
        account(email)
        val login = open(R.id.nav_show_login)
        login.type(R.id.inputEmail, email)
        login.type(R.id.inputPassword, "secret-1")
        click(login.binding<LoginFormBindingBase2>().loginButton)

        assertEquals(text(R.string.must_agree_policy), ShadowToast.getTextOfLatestToast())
        // No login request was made, so the view model never received a result.
        assertNull((login as LoginFragment).loginViewModel.userResult.value)
        assertEquals(R.id.nav_show_login, currentDestination())
    }

    @Test
    fun registerRefusesAFiveCharacterPasswordBeforeAsking() {
        val email = newEmail()
        val register = open(R.id.nav_register)
        register.type(R.id.inputUsername, "小红")
        register.type(R.id.inputEmail, email)
        // Five characters are refused, and the check happens before any request is made; the
        // seven-character password in the QQ register test is accepted.
        register.type(R.id.inputPassword, "12345")
        click(register.binding<LoadingFormBinding>().submitButton)

        assertEquals(text(R.string.error_password_empty), dialogMessage())
        // No recorded channel means no account was created on the server.
        assertNull(server.channel(email))
    }

    @Test
    fun forgottenPasswordRefusesAnInvalidEmailBeforeSendingACode() {
        val forget = open(R.id.nav_forget_password)
        forget.requireView().findViewById<TextInputLayout>(R.id.email_layout).editText!!.setText("not-an-email")
        click(forget.viewWithText("发送验证码"))

        assertEquals(text(R.string.forget_check_email), dialogMessage())
        // The server issued no code, so the app never asked for one.
        assertNull(server.issuedCode("not-an-email"))
    }

    @Test
    fun aTakenNameIsRefusedWithTheServerMessageOnTheNameScreen() {
        // account() gives this email the username other, so that name is already taken when the
        // test user picks it.
        account("other@example.com")
        val email = newEmail()
        account(email)
        signIn(email)
        val user = open(R.id.nav_user_center)
        val card = user.binding<UserCardBindingBase>()
        AppTestSupport.waitUntil { card.idView.text.toString() == email.substringBefore('@') }
        click(user.requireView().findViewById(R.id.title))

        val screen = current()
        screen.requireView().findViewById<TextInputEditText>(R.id.inputUsername).setText("other")
        shadowOf(activity).clickMenuItem(R.id.okItem)

        AppTestSupport.waitUntil {
            // The refusal appears as a snackbar on the name screen, and the app stays on that
            // screen.
            screen.requireView().findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                ?.text?.toString() == "该用户名已被使用"
        }
        assertEquals(R.id.nav_user_name, currentDestination())
    }

    @Test
    fun anExpiredTokenLogsOutAndOpensTheLogin() {
        val email = newEmail()
        account(email)
        signIn(email)
        // Only the server side changes. The app keeps the old session until the user centre's
        // requests are refused, and that refusal leads to the logout.
        server.expireTokens(email)
        open(R.id.nav_user_center)

        AppTestSupport.waitUntil { currentDestination() == R.id.nav_show_login }
        assertFalse(UserSession.isLoggedIn())
    }
}
