/*
 * Each test signs in, opens settings through ProfileHost.settings and follows one menu entry. It
 * checks the screen as well as the server's state or the app's preferences. mobile() reads the
 * number from the request header the app builds, which is the key the server uses for per-user
 * lists such as blocked UPI IDs. row() scrolls a RecyclerView until the wanted row has a view
 * holder. Blocked and unblocked entries are put into and read from the server's lists directly.
 */
package app.profile;

import static app.profile.ProfileHost.settings;
import static app.profile.ProfileHost.tapDialog;
import static com.vellanix.ippbpsp.AppHost.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils2;

import com.google.android.material.tabs.TabLayout;

import com.vellanix.controller.LoginPage;
import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.ArrayList;
import java.util.List;

/** The settings screen and the screens its menu opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The signed-in user's login PIN. It is typed as the old PIN when changing it.
     */
    private static final String PIN = "2580";
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    private String mobile() {
        // The key for the server's per-user lists. It matches the mobile number the app sends with
        // every request.
        return AppUtils2.buildRequestHeader(host.current).optString("MobileNo");
    }

    @Test
    public void settingsShowTheProfile() throws Exception {
        ProfileFragment settings = settings(host);
        String shown = host.screen();
        // Number, name and e-mail come from the profile the server returns.
        assertTrue(shown, shown.contains("9876543210"));
        assertTrue(shown, shown.contains("Test"));
        assertTrue(shown, shown.contains("test.user@example.com"));
    }

    @Test
    public void changeTheLoginPin() throws Exception {
        ProfileFragment settings = settings(host);
        host.tap(settings, R.id.changepass_lay);
        ChangePasswordFragment change = host.fragment(ChangePasswordFragment.class);
        host.type(change, R.id.edittxt_input_oldpass, PIN);
        host.type(change, R.id.edittxt_input_newpass, "3691");
        host.type(change, R.id.edittxt_input_confirmpass, "3691");
        host.tap(change, R.id.change_btn);
        // The dialog confirms the change. Its OK button then ends the session and opens LoginPage.
        assertTrue(dialogText(), dialogText().contains(host.app.getString(R.string.updatepassinfo)));
        tapDialog(host, R.id.ok_btn);
        assertTrue(host.screen(), host.current instanceof LoginPage);
        // The server now holds the new PIN, and logging in with it reaches HomePage.
        assertEquals("3691", ProfileHost.user(host, "9876543210", "loginPin"));
        host.logIn("3691");
        assertTrue(host.screen(), host.current instanceof com.vellanix.controller.HomePage);
    }

    @Test
    public void aWeakMismatchedOrWrongLoginPinIsRefused() throws Exception {
        ProfileFragment settings = settings(host);
        host.tap(settings, R.id.changepass_lay);
        ChangePasswordFragment change = host.fragment(ChangePasswordFragment.class);
        host.type(change, R.id.edittxt_input_oldpass, PIN);
        host.type(change, R.id.edittxt_input_newpass, "1234");
        // "1234" is flagged as weak as soon as it is typed, before any tap on change.
        assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.pwdisweak)));
        host.type(change, R.id.edittxt_input_newpass, "3691");
        host.type(change, R.id.edittxt_input_confirmpass, "3692");
        host.tap(change, R.id.change_btn);
        // A confirm PIN that differs from the new PIN brings up the newpassvsoldpass text.
        assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.newpassvsoldpass)));
        // A wrong old PIN passes the checks on the screen and is refused by the server. The
        // snackbar carries the server's message while the form stays open.
        host.type(change, R.id.edittxt_input_oldpass, "9999");
        host.type(change, R.id.edittxt_input_confirmpass, "3691");
        host.tap(change, R.id.change_btn);
        assertEquals("The old login PIN is wrong", AppHost.snack());
        assertTrue(host.screen(), host.fragment(ChangePasswordFragment.class).isVisible());
    }

    @Test
    public void readTheFaq() throws Exception {
        ProfileFragment settings = settings(host);
        host.tap(settings, R.id.faq_lay);
        FaqFragment faq = host.fragment(FaqFragment.class);
        android.webkit.WebView page = faq.getView().findViewById(R.id.webView1);
        // The FAQ is loaded as HTML through loadDataWithBaseURL, so the page data is checked
        // rather than a URL.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("What is a UPI ID?"));
    }

    @Test
    public void deregister() throws Exception {
        ProfileFragment settings = settings(host);
        host.tap(settings, R.id.deregister_lay);
        // Proceed confirms. The server's regStatus becomes "N" and the MOBILE entry is removed
        // from the app's preferences.
        tapDialog(host, R.id.proceed);
        assertTrue(host.screen() + dialogText(), dialogText().contains("Your profile is deregistered"));
        assertEquals("N", ProfileHost.user(host, "9876543210", "regStatus"));
        assertFalse(host.app.getSharedPreferences("com.vellanix.ippbpsp", 0).contains("MOBILE"));
    }

    @Test
    public void blockAUpiIdAsSpam() throws Exception {
        ProfileFragment settings = settings(host);
        String own = AppUtils2.getDefaultVirtualAddress(host.current);
        host.tap(settings, R.id.reportspam_lay);
        BlockVpaFragment block = host.fragment(BlockVpaFragment.class);
        // The handle is typed in upper case. The server entry still equals the lower-case address,
        // so what reached the server was not the text as typed.
        host.type(block, R.id.edittxt_input_blockvpa, own.replace("@exbank", "@EXBANK"));
        host.tap(block, R.id.submit_block);
        assertTrue(host.screen() + dialogText(), dialogText().contains(host.app.getString(R.string.vpablocksuccess)));
        assertEquals(own, host.server.bank.payments.blocked.get(mobile()).get(0).getString("VirAddr"));
    }

    @Test
    public void aMalformedUpiIdIsNotSentToBeBlocked() throws Exception {
        ProfileFragment settings = settings(host);
        host.tap(settings, R.id.reportspam_lay);
        BlockVpaFragment block = host.fragment(BlockVpaFragment.class);
        TextView input = block.getView().findViewById(R.id.edittxt_input_blockvpa);
        // Each malformed address sets its own error on the field: two @ signs, then a special
        // character, then no handle.
        host.type(block, R.id.edittxt_input_blockvpa, "a@b@exbank");
        host.tap(block, R.id.submit_block);
        assertEquals(host.app.getString(R.string.oneatsymbolallowed), String.valueOf(input.getError()));
        host.type(block, R.id.edittxt_input_blockvpa, "ab#c@exbank");
        host.tap(block, R.id.submit_block);
        assertEquals(host.app.getString(R.string.specialcharcheckvpa), String.valueOf(input.getError()));
        host.type(block, R.id.edittxt_input_blockvpa, "abc");
        host.tap(block, R.id.submit_block);
        assertEquals(host.app.getString(R.string.entervalidvpa), String.valueOf(input.getError()));
        // Nothing reached the server's blocked list while the field showed errors.
        assertTrue(host.server.bank.payments.blocked.getOrDefault(mobile(), new ArrayList<>()).isEmpty());
        // A valid address after the errors is blocked, so the earlier errors don't lock the form.
        host.type(block, R.id.edittxt_input_blockvpa, AppUtils2.getDefaultVirtualAddress(host.current));   // a valid one after them is blocked
        host.tap(block, R.id.submit_block);
        assertTrue(host.screen() + dialogText(), dialogText().contains(host.app.getString(R.string.vpablocksuccess)));
    }

    @Test
    public void unblockUpiIds() throws Exception {
        ProfileFragment settings = settings(host);
        List<JSONObject> blocked = host.server.bank.payments.blocked.computeIfAbsent(mobile(), k -> new ArrayList<>());
        for (String spammer : new String[] {"spam1@exbank", "spam2@exbank", "spam3@exbank", "spam4@exbank"}) {
            // Four blocked entries are seeded, one more than the three that can be unblocked at
            // once.
            blocked.add(new JSONObject().put("VirAddr", spammer).put("VerifiedName", "Spam Sender"));
        }
        host.tap(settings, R.id.reportspam_lay);
        BlockUnblockFragment tabs = host.fragment(BlockUnblockFragment.class);
        ((TabLayout) tabs.getView().findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        host.settle();
        UnblockVpaFragment unblock = host.fragment(UnblockVpaFragment.class);
        host.tap(unblock, R.id.submit_btn);
        // Submitting with none selected gives the at-least-one snackbar.
        assertEquals(host.app.getString(R.string.selectmin1vpa), AppHost.snack());
        RecyclerView list = unblock.getView().findViewById(R.id.blockedvpalist);
        assertEquals(4, list.getAdapter().getItemCount());
        // row() is used because the rows may not all be laid out at once.
        for (int i = 0; i < 4; i++) {
            ((CheckBox) row(list, i).findViewById(R.id.checkBox1)).performClick();
        }
        host.tap(unblock, R.id.submit_btn);
        // Four selected is more than the maximum of three, and nothing is sent.
        assertEquals(host.app.getString(R.string.selectmax3vpa), AppHost.snack());
        ((CheckBox) row(list, 3).findViewById(R.id.checkBox1)).performClick();
        host.tap(unblock, R.id.submit_btn);
        assertTrue(host.screen() + dialogText(), dialogText().contains(host.app.getString(R.string.vpaunblockedsuccess)));
        assertEquals(1, blocked.size());
        assertEquals("spam4@exbank", blocked.get(0).getString("VirAddr"));
    }

    /** The row at this position, scrolled into view as the user scrolls to it. */
    private android.view.View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling the main looper runs the layout the scroll requested. Without it the view holder
        // could be null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void turnFingerprintLoginOnAndOff() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(host.app.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(true);
        ProfileFragment settings = settings(host);
        SwitchCompat fingerprint = settings.getView().findViewById(R.id.fingerprint_switch);
        assertTrue(host.screen(), fingerprint.isShown());
        fingerprint.performClick();
        host.settle();
        assertTrue(dialogText(), dialogText().contains(host.app.getString(R.string.enablefingerprintmsg)));
        tapDialog(host, R.id.button_ok);
        // A successful prompt sets the stored flag to "Y" and checks the switch.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        host.settle();
        assertEquals("Y", AppUtils2.getBiometricFlag(host.current));
        assertTrue(fingerprint.isChecked());
        // Turning it off needs no dialog or prompt; one click stores "N".
        fingerprint.performClick();
        host.settle();
        assertEquals("N", AppUtils2.getBiometricFlag(host.current));
    }

    @Test
    public void myUpiQr() throws Exception {
        ProfileFragment settings = settings(host);
        String own = AppUtils2.getDefaultVirtualAddress(host.current);
        host.tap(settings, R.id.generateqr_lay);
        UpiQrFragment qr = host.fragment(UpiQrFragment.class);
        assertTrue(host.screen(), host.screen().contains(own));
        ImageView image = qr.getView().findViewById(R.id.imageView1_qrcodeimage);
        // The QR image is rendered as a bitmap drawable.
        assertTrue(host.screen(), image.getDrawable() instanceof BitmapDrawable);
        // Write permission is granted first, so sharing goes ahead without a prompt.
        shadowOf(host.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        qr.getView().findViewById(R.id.imageView_share_qrcode).performClick();
        // The share goes through a chooser that wraps an intent carrying the image as
        // EXTRA_STREAM.
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(host.screen(), Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void referAFriend() throws Exception {
        ProfileFragment settings = settings(host);
        host.tap(settings, R.id.refer_lay);
        ReferFriendFragment refer = host.fragment(ReferFriendFragment.class);
        refer.getView().findViewById(R.id.invite_btn).performClick();
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The invitation text contains the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(host.app.getPackageName()));
    }

    @Test
    public void contactUs() throws Exception {
        ProfileFragment settings = settings(host);
        host.tap(settings, R.id.contact_lay);
        ContactUsFragment contact = host.fragment(ContactUsFragment.class);
        assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.prof_contacttext3)));
        host.tap(contact, R.id.imageView_backicon);
        // The back icon returns to the settings fragment, not to home.
        assertTrue(host.screen(), host.fragment(ProfileFragment.class).isVisible());
    }
}
