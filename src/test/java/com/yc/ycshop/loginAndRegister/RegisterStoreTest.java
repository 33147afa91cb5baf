/*
 * Walks a brand-new user through store registration. The user is registered straight on the server
 * with an SMS code, then logs in through the app and must be sent to RegisterStoreActivity. The
 * store form is filled by typing fields and tapping rows in picker dialogs through tapRow. A
 * licence photo is supplied by answering the photo picker's result. After submitting, the test
 * checks that the app moves on to MainActivity and that the server's store list holds the name and
 * an uploaded file. A second login then also lands on MainActivity.
 */
package com.yc.ycshop.loginAndRegister;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkphoto.PhotoAlbumActivity;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: a user with no store is sent to RegisterStoreActivity -> AddStoreFragment and registers one. */
@RunWith(RobolectricTestRunner.class)
public class RegisterStoreTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    /** Taps the last row of the shown dialog whose text starts with the given text. */
    private static void tapRow(String text) {
        // Waits both for a dialog and for the row, since pickers fill their lists after being
        // shown; the last depth-first match is taken.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && last(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        View v = last(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Climbs to the first ancestor with a click listener, because the row's text view itself
        // has none.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View last(View root, String text) {
        View found = root instanceof TextView && ((TextView) root).getText().toString().startsWith(text) ? root : null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = last(((ViewGroup) root).getChildAt(i), text);
                found = v != null ? v : found;
            }
        }
        return found;
    }

    @Test
    public void aNewUserRegistersAStoreAndIsLetIntoMain() throws Exception {
        // Registration is done on the server directly: first a code is requested for the new
        // phone, then it is registered with the code the server recorded.
        TestSupport.post(server.get(), "baseinfo/sms/phone/registered", "phone", "13933334444");
        TestSupport.post(server.get(), "baseinfo/app/register", "phone", "13933334444", "password", "123456",
                "code", server.get().lastSmsCode("13933334444"));
        // A user without a store must be routed to store registration instead of the main screen.
        assertEquals(RegisterStoreActivity.class.getName(), TestSupport.nextScreen(TestSupport.loginAs("13933334444", "123456")));

        // Built fresh, without the started intent, so the form is used as a standalone screen.
        RegisterStoreActivity store = Robolectric.buildActivity(RegisterStoreActivity.class).setup().get();
        ((TextView) store.findViewById(R.id.et_store_name)).setText("新开小店");
        ((TextView) store.findViewById(R.id.et_store_person)).setText("李四");
        ((TextView) store.findViewById(R.id.et_store_address_all)).setText("天河路1号");
        // The store type picker has two levels: the group row is tapped, then the type inside it.
        store.findViewById(R.id.layout_store_type).performClick();
        tapRow("便利店");
        tapRow("连锁便利店");
        assertEquals("连锁便利店", ((TextView) store.findViewById(R.id.tv_store_type)).getText().toString());
        // The address picker has three levels, province, city and district, and the joined label
        // shows the full path once all are chosen.
        store.findViewById(R.id.layout_store_address).performClick();
        tapRow("广东省");
        tapRow("广州市");
        tapRow("越秀区");
        TestSupport.waitFor(() -> ((TextView) store.findViewById(R.id.tv_store_address)).getText().toString().equals("广东省广州市越秀区"));

        // the licence photo: the app's picker (PhotoAlbumActivity) is opened and answers with the picked path
        store.findViewById(R.id.iv_business_license).performClick();
        tapRow("从相册选择");
        // The intent is kept so the picker's result can be delivered back to this exact request.
        Intent picker = shadowOf(store).getNextStartedActivityForResult().intent;
        // Checks that the started picker is the app's PhotoAlbumActivity.
        assertEquals(PhotoAlbumActivity.class.getName(), TestSupport.nextScreen(store));
        // A real 20 × 20 PNG in the cache directory gives the upload an actual file to send.
        File photo = new File(store.getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Delivers the picker's answer as onActivityResult would, with the chosen path in the
        // "pickImage" list.
        shadowOf(store).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pickImage", picked));
        // the upload runs behind the progress dialog; it closes when app/upload_cos has answered
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Submitting the form must move the user on to MainActivity.
        store.findViewById(R.id.btn_submit).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(store));
        String token = (String) BZPreferenceHelper.get("app_info", new String[]{"s_user_token"}).get("s_user_token");
        String stores = TestSupport.post(server.get(), "shopapp/store/lists", "access_token", token);
        // The server's store list must contain the typed store name and a "/files/" path from the
        // uploaded licence.
        assertTrue(stores, stores.contains("新开小店") && stores.contains("/files/"));
        // from now on store/checkstore lets this user straight into MainActivity
        assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(TestSupport.loginAs("13933334444", "123456")));
    }
}
