/*
 * Tests the edit-profile screen in three ways: a changed e-mail plus a gallery photo, a photo from
 * the camera, and a form that is rejected as unchanged or invalid. Robolectric's ContentResolver
 * shadow is given the picture bytes, a cursor answering the display-name query, and output streams
 * for the cropped files. The app's read, crop and write path therefore produces real files, which
 * the test checks by length. Activity results go back through receiveResult for the intent the app
 * started. Permission prompts are answered by allow(). The saved photo path is read back from the
 * "MyPre" preferences under "nameKey".
 */
package app.profile;

import static app.profile.ProfileHost.settings;
import static app.profile.ProfileHost.tapDialog;
import static com.vellanix.ippbpsp.AppHost.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Settings → edit profile: the profile the bank holds, a changed e-mail and a photo from the gallery or the camera, cropped. */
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
        host.tap(settings, R.id.edit_icon);
        ProfileUpdateFragment edit = host.fragment(ProfileUpdateFragment.class);
        // Both fields are filled from the profile the server returns for the signed-in user.
        assertEquals("Test", text(edit, R.id.edittxt_input_firstname));
        assertEquals("test.user@example.com", text(edit, R.id.edittxt_input_emailid));

        // the gallery holds one picture; the user allows reading it and picks it
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Any content URI will do, as long as the resolver shadow has a stream and a cursor
        // registered for it.
        Uri picture = Uri.parse("content://gallery.test/pictures/7");
        ContentResolver resolver = host.app.getContentResolver();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 300×200 JPEG at quality 90, so that decoding the picked picture succeeds.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(resolver).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        // Whatever column is queried, index 0 is returned for _display_name (-1 otherwise),
        // moveToFirst() succeeds, and getString() gives "holiday.jpg". That name becomes the
        // cropped file's name in the cache directory.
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
        // The cropped image is written through the resolver to this file URI. Registering a stream
        // for it is what makes the file non-empty.
        shadowOf(resolver).registerOutputStream(Uri.fromFile(cropped), new FileOutputStream(cropped));

        host.tap(edit, R.id.profileimage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // Choose From Gallery
        // receiveResult must be given the intent the app started, so it is taken from the
        // activity's started-for-result queue.
        Intent pick = shadowOf(host.current).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host.current).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        host.settle();
        // A non-empty file shows that the picture was decoded, cropped and written.
        assertTrue(cropped.length() > 0);

        host.type(edit, R.id.edittxt_input_emailid, "jo@mail.com");
        host.tap(edit, R.id.profile_update_btn);
        // The screen dump and the dialog text form the failure message, so a failed check shows
        // what was displayed.
        assertTrue(host.screen() + dialogText(), dialogText().contains(host.app.getString(R.string.profileupdatesuccessmsg)));
        // The server's user record now holds the new address, so the update request carried it.
        assertEquals("jo@mail.com", ProfileHost.user(host, "9876543210", "email"));
        // The path of the cropped file is what the app keeps for the profile photo.
        assertEquals(cropped.getAbsolutePath(), host.app.getSharedPreferences("MyPre", 0).getString("nameKey", ""));

        // the profile shown is fetched again, and the user's own number stays for later requests and the next start
        tapDialog(host, R.id.ok_btn);
        settings(host);
        // The regex needs the name, the number and the new e-mail in that order, as fetched again
        // when settings reopens.
        assertTrue(host.screen(), host.screen().matches("(?s).*Test.*9876543210.*jo@mail\\.com.*"));
        host.launch();
        assertTrue(host.screen(), host.current instanceof com.vellanix.controller.LoginPage);
    }

    @Test
    public void takeTheProfilePhotoWithTheCamera() throws Exception {
        ProfileFragment settings = settings(host);
        host.tap(settings, R.id.edit_icon);
        ProfileUpdateFragment edit = host.fragment(ProfileUpdateFragment.class);
        // the user allows each permission the app asks for on the way to the camera
        host.tap(edit, R.id.profileimage);
        // On the way to the camera, the READ prompt comes before the choice dialog.
        allow(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // Take Photo
        host.settle();
        allow(Manifest.permission.WRITE_EXTERNAL_STORAGE);                   // the camera was allowed at the app's start

        // the camera hands back its thumbnail; the app puts it in the media store (Robolectric's: the first picture is
        // .../1, named Title.jpg) and crops it into its cache. The files are written here, as Robolectric's own file
        // streams need java.io opened to it.
        Uri stored = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        File photo = new File(host.app.getCacheDir(), "stored.jpg");
        File cropped = new File(host.app.getCacheDir(), "Title.jpg");
        ContentResolver resolver = host.app.getContentResolver();
        // Suppliers give a new stream on each open. The app can then write the photo and read it
        // back from the same URI, which a single pre-made stream could not serve twice.
        shadowOf(resolver).registerOutputStreamSupplier(stored, () -> open(() -> new FileOutputStream(photo)));
        shadowOf(resolver).registerInputStreamSupplier(stored, () -> open(() -> new FileInputStream(photo)));
        shadowOf(resolver).registerOutputStreamSupplier(Uri.fromFile(cropped), () -> open(() -> new FileOutputStream(cropped)));
        // The thumbnail travels as a 160×120 bitmap in the "data" extra.
        shadowOf(host.current).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK,   // fails unless the camera was asked
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        host.settle();
        // Both files must be non-empty: the stored photo and its crop. The snackbar text is added
        // to the failure message.
        assertTrue(host.screen() + AppHost.snack(), photo.length() > 0 && cropped.length() > 0);

        host.tap(edit, R.id.profile_update_btn);
        assertTrue(host.screen() + dialogText(), dialogText().contains(host.app.getString(R.string.profileupdatesuccessmsg)));
        assertEquals(cropped.getAbsolutePath(), host.app.getSharedPreferences("MyPre", 0).getString("nameKey", ""));
    }

    @Test
    public void anInvalidEmailOrNoChangeIsNotSent() throws Exception {
        ProfileFragment settings = settings(host);
        host.tap(settings, R.id.edit_icon);
        ProfileUpdateFragment edit = host.fragment(ProfileUpdateFragment.class);
        host.tap(edit, R.id.profile_update_btn);
        assertEquals(host.app.getString(R.string.no_changes), AppHost.snack());
        host.type(edit, R.id.edittxt_input_emailid, "new.mail@example");
        host.tap(edit, R.id.profile_update_btn);
        assertEquals(host.app.getString(R.string.plsentervalidemail), text(edit, R.id.email_errorlabel));
        assertEquals("test.user@example.com", ProfileHost.user(host, "9876543210", "email"));
    }

    /** The user allows the permission the app asks for at the system's prompt, which answers as the system does. */
    private void allow(String permission) {
        Intent prompt = shadowOf(host.current).getNextStartedActivityForResult().intent;
        assertEquals(permission, shadowOf(host.current).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(host.app).grantPermissions(permission);
        shadowOf(host.current).receiveResult(prompt, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {permission})
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {0}));
        host.settle();
    }

    /**
     * A supplier that may throw checked exceptions, so file streams can be opened inside lambdas.
     */
    private interface Opener<T> {
        T get() throws Exception;
    }

    private static <T> T open(Opener<T> opener) {
        try {
            return opener.get();
        } catch (Exception e) {
            // A failed open becomes an AssertionError and fails the test where the app opened the
            // stream.
            throw new AssertionError(e);
        }
    }

    private static String text(androidx.fragment.app.Fragment fragment, int id) {
        // Reads a TextView's text by id from the fragment's view. It fails if the fragment has no
        // view yet.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
