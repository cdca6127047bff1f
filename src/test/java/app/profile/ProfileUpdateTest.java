package app.profile;

import static app.profile.ProfileHost.dialogText;
import static app.profile.ProfileHost.settings;
import static app.profile.ProfileHost.tap;
import static app.profile.ProfileHost.tapDialog;
import static app.profile.ProfileHost.top;
import static app.profile.ProfileHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** J54: Settings → edit profile: the profile the bank holds, a changed e-mail and a photo from the gallery, cropped. */
@RunWith(RobolectricTestRunner.class)
public class ProfileUpdateTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void editTheProfileAndItsPhoto() throws Exception {
        ProfileFragment settings = settings(host);
        tap(host, settings, R.id.edit_icon);
        ProfileUpdateFragment edit = top(host, ProfileUpdateFragment.class);
        assertEquals("Test", text(edit, R.id.edittxt_input_firstname));
        assertEquals("test.user@example.com", text(edit, R.id.edittxt_input_emailid));

        // the gallery holds one picture; the user allows reading it and picks it
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri picture = Uri.parse("content://gallery.test/pictures/7");
        ContentResolver resolver = host.app.getContentResolver();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(resolver).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(resolver).setCursor(picture, new BaseCursor() {
            @Override
            public int getColumnIndex(String column) {
                return "_display_name".equals(column) ? 0 : -1;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return "holiday.jpg";
            }

            @Override
            public void close() {
            }
        });
        File cropped = new File(host.app.getCacheDir(), "holiday.jpg");
        shadowOf(resolver).registerOutputStream(Uri.fromFile(cropped), new FileOutputStream(cropped));

        tap(host, edit, R.id.profileimage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // Choose From Gallery
        Intent pick = shadowOf(host.current).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host.current).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        ProfileHost.settle(host);
        assertTrue(cropped.length() > 0);

        type(edit, R.id.edittxt_input_emailid, "new.mail@example.com");
        tap(host, edit, R.id.profile_update_btn);
        assertTrue(host.screen() + dialogText(), dialogText().contains(host.app.getString(R.string.profileupdatesuccessmsg)));
        assertEquals("new.mail@example.com", ProfileHost.user(host, "9876543210", "email"));
        assertEquals(cropped.getAbsolutePath(), host.app.getSharedPreferences("MyPre", 0).getString("nameKey", ""));
    }

    @Test
    public void anInvalidEmailOrNoChangeIsNotSent() throws Exception {
        ProfileFragment settings = settings(host);
        tap(host, settings, R.id.edit_icon);
        ProfileUpdateFragment edit = top(host, ProfileUpdateFragment.class);
        tap(host, edit, R.id.profile_update_btn);
        assertEquals(host.app.getString(R.string.no_changes), ProfileHost.snack());
        type(edit, R.id.edittxt_input_emailid, "new.mail@example");
        tap(host, edit, R.id.profile_update_btn);
        assertEquals(host.app.getString(R.string.plsentervalidemail), text(edit, R.id.email_errorlabel));
        assertEquals("test.user@example.com", ProfileHost.user(host, "9876543210", "email"));
    }

    private static String text(androidx.fragment.app.Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
