/*
 * Tests the account screens opened in OwnAct with a logged-in server: changing the name and
 * avatar, logging out, the name length limit and the password change. Each test opens
 * AccountMgrFragment through MyTabSupport.open, taps an entry, waits for the next fragment to show
 * and fills its fields. It then checks toasts and views, and through MyTabSupport.call it checks
 * what the server now holds. The avatar test runs the photo picker over the Media provider, which
 * answers every query with one picture path.
 */
package com.yc.ycshop.own;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavitec.bzframeworkphoto.PhotoAlbumActivity;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();

    /** The device's media store, as the photo picker queries it: one picture. */
    public static class Media extends ContentProvider {
        /**
         * Set by the test before the provider is created; query returns it as the single row of
         * the DATA column.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has this one column and one row whatever uri, projection, selection or
            // sort order is asked for.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{picture});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert gives null, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Reads a TextView's current text by id; the fragment must already have a view.
     */
    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> me() throws Exception {
        // The data object of baseinfo/mycenter/index, used to confirm that a change reached the
        // server and not only the screen.
        return (Map<String, Object>) MyTabSupport.call(server.get(), "baseinfo/mycenter/index", MyTabSupport.token()).get("data");
    }

    @Test
    public void newNameAndAvatarAreSavedAndShownOnReturn() throws Exception {
        OwnAct act = MyTabSupport.open(OwnAct.class, AccountMgrFragment.class);
        AccountMgrFragment account = MyTabSupport.shown(act, AccountMgrFragment.class);
        // The name is waited for before the mobile number is read, so both come from the same
        // filled screen.
        TestSupport.waitFor(() -> text(account, R.id.tv_name).equals("演示用户"));
        assertEquals("13900000000", text(account, R.id.tv_mobile));

        account.getView().findViewById(R.id.lin1).performClick();
        TestSupport.waitFor(() -> MyTabSupport.shown(act, UsernameEditFrag.class) != null);
        UsernameEditFrag edit = MyTabSupport.shown(act, UsernameEditFrag.class);
        ((EditText) edit.getView().findViewById(R.id.edit_username)).setText("王老板");
        edit.getView().findViewById(R.id.sublimit).performClick();
        // Saving must both close the edit fragment and bring the new name back onto the account
        // screen, so the wait requires the two together.
        TestSupport.waitFor(() -> MyTabSupport.shown(act, UsernameEditFrag.class) == null && text(account, R.id.tv_name).equals("王老板"));
        assertEquals("王老板", me().get("nick_name"));

        // avatar: the app's photo picker over the device's pictures, then app/upload_cos and user/change_avatar
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // A small file in the cache directory gives the provider a real path to hand out.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        Media.picture = png.getAbsolutePath();
        // The provider is registered under MediaStore.AUTHORITY so media store queries reach
        // Media, and the read permission is granted before the picker opens.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        account.getView().findViewById(R.id.lin7).performClick();
        // The entry at lin7 opens a chooser dialog; its album option is found by text and, like
        // the tab label, climbed to a clickable parent.
        Dialog choose = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> TestSupport.viewWithText(choose.getWindow().getDecorView(), "从相册选择") != null);
        View album = TestSupport.viewWithText(choose.getWindow().getDecorView(), "从相册选择");
        while (!album.isClickable()) {
            album = (View) album.getParent();
        }
        album.performClick();
        // The picker is started for a result. The test builds it from that same intent, taps its
        // first grid cell, and hands the result back to OwnAct by hand, because Robolectric does
        // not pass results between activities.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(act).getNextStartedActivityForResult();
        assertEquals(PhotoAlbumActivity.class.getName(), pick.intent.getComponent().getClassName());
        PhotoAlbumActivity picker = Robolectric.buildActivity(PhotoAlbumActivity.class, pick.intent).setup().get();
        RecyclerView grid = TestSupport.viewOfType(picker.getWindow().getDecorView(), RecyclerView.class);
        TestSupport.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        Shadows.shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());

        // The success toast is awaited before the server is asked, so the avatar field read next
        // reflects the upload and change.
        TestSupport.waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(String.valueOf(me().get("user_headimg")).contains("/files/"));
    }

    @Test
    public void loggingOutClearsTheToken() {
        // A MainActivity is set up before OwnAct. Confirming the logout dialog then leaves the
        // stored token as an empty string.
        Robolectric.buildActivity(MainActivity.class).setup();
        OwnAct act = MyTabSupport.open(OwnAct.class, AccountMgrFragment.class);
        MyTabSupport.shown(act, AccountMgrFragment.class).getView().findViewById(R.id.btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals("", MyTabSupport.token());
    }

    @Test
    public void aNameLongerThanEightCharactersCannotBeSubmitted() {
        OwnAct act = MyTabSupport.open(OwnAct.class, AccountMgrFragment.class);
        MyTabSupport.shown(act, AccountMgrFragment.class).getView().findViewById(R.id.lin1).performClick();
        TestSupport.waitFor(() -> MyTabSupport.shown(act, UsernameEditFrag.class) != null);
        View edit = MyTabSupport.shown(act, UsernameEditFrag.class).getView();
        ((EditText) edit.findViewById(R.id.edit_username)).setText("一二三四五六七八九");
        TestSupport.waitFor(() -> "昵称最长为8位".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.findViewById(R.id.sublimit).isClickable());
        ((EditText) edit.findViewById(R.id.edit_username)).setText("一二三四五六七八");
        assertTrue(edit.findViewById(R.id.sublimit).isClickable());
    }

    @Test
    public void passwordChangesOnlyWhenTheOldOneMatches() throws Exception {
        OwnAct act = MyTabSupport.open(OwnAct.class, AccountMgrFragment.class);
        AccountMgrFragment account = MyTabSupport.shown(act, AccountMgrFragment.class);
        account.getView().findViewById(R.id.lin6).performClick();
        TestSupport.waitFor(() -> MyTabSupport.shown(act, PasswordModifyFragment.class) != null);
        PasswordModifyFragment pwd = MyTabSupport.shown(act, PasswordModifyFragment.class);
        View v = pwd.getView();
        ((EditText) v.findViewById(R.id.et)).setText("111111");
        ((EditText) v.findViewById(R.id.et_pwd)).setText("654321");
        ((EditText) v.findViewById(R.id.et_pwd_new)).setText("654322");
        // The first attempt has the new passwords differ, 654321 and 654322, and gets the mismatch
        // toast; the second makes them match but keeps the wrong old password 111111.
        v.findViewById(R.id.btn).performClick();
        TestSupport.waitFor(() -> "您输入的密码不一致,请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) v.findViewById(R.id.et_pwd_new)).setText("654321");
        v.findViewById(R.id.btn).performClick();
        TestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Login with 123456 still succeeds, so the failed attempt changed nothing. The code
        // compares as 200.0 because Gson reads JSON numbers into a Map as Double.
        assertEquals(200.0, MyTabSupport.call(server.get(), "baseinfo/app/login?phone=13900000000&password=123456", null).get("code"));

        ((EditText) v.findViewById(R.id.et)).setText("123456");
        // With the right old password the change goes through, and login with 654321 then answers
        // code 200.
        v.findViewById(R.id.btn).performClick();
        TestSupport.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(200.0, MyTabSupport.call(server.get(), "baseinfo/app/login?phone=13900000000&password=654321", null).get("code"));
    }
}
