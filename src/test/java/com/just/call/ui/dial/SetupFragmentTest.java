/*
 * Drives the settings tab of MainActivity: changing the local number with a voice verification
 * code issued by HostApp.server, resetting the code button when a call ends, and picking a head
 * portrait through the image selector. A number change is read back both from the screen and from
 * CallRecordManager's last record. The portrait is read back from
 * CallRecordManager.getHeadPortraitPath. requestCode leaves the screen waiting for a code for NEW,
 * which the later steps rely on.
 */
package com.just.call.ui.dial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.just.call.AppTest;
import com.just.call.HostApp;
import com.just.call.R;
import com.just.call.app.CallRecordManager;
import com.just.call.ui.activity.MainActivity;

import org.junit.Test;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetupFragmentTest extends AppTest {
    private static final String NEW = "13912345678";

    private static MainActivity settings() throws Exception {
        MainActivity activity = signedIn();
        click(activity, R.id.rbtn_set);
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void requestCode(MainActivity activity) throws Exception {
        type(activity, R.id.ev_local_phonenumber, NEW);
        // Once the request is sent, the code button is disabled and shows a countdown in seconds,
        // and a snackbar confirms the voice call.
        click(activity, R.id.llyt_btn_code);
        assertFalse(activity.findViewById(R.id.llyt_btn_code).isEnabled());
        assertTrue(text(activity, R.id.tv_btn_code).matches("\\d+秒"));
        waitForSnackbar(activity, "请求语音验证码，将会收到01058888888的电话");
    }

    @Test
    public void theLocalNumberIsChangedWithAVoiceCode() throws Exception {
        MainActivity activity = settings();
        assertEquals(LOCAL, text(activity, R.id.tv_local_phonenumber));
        // The code button is disabled for the starting field and for 12345, and enabled for LOCAL.
        // Requesting a code for the current number is then refused with a snackbar.
        assertFalse(activity.findViewById(R.id.llyt_btn_code).isEnabled());
        type(activity, R.id.ev_local_phonenumber, "12345");
        assertFalse(activity.findViewById(R.id.llyt_btn_code).isEnabled());
        type(activity, R.id.ev_local_phonenumber, LOCAL);
        assertTrue(activity.findViewById(R.id.llyt_btn_code).isEnabled());
        click(activity, R.id.llyt_btn_code);
        assertEquals("不能与原号码相同", snackbar(activity));

        requestCode(activity);
        // The code issued for NEW is four digits. Submit stays disabled without a code, and
        // clicking it anyway gives a prompt.
        String code = HostApp.server.codeFor(NEW);
        assertTrue(code.matches("\\d{4}"));
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        click(activity, R.id.btn_submit);
        assertEquals("请输入验证码", snackbar(activity));
        // Typing 1111 when the real code is 0000, and 0000 otherwise, guarantees a wrong code.
        type(activity, R.id.ev_code, "0000".equals(code) ? "1111" : "0000");
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());
        click(activity, R.id.btn_submit);
        assertEquals("验证码不正确", snackbar(activity));
        // The ten-digit number gets the format error even though the code is still wrong, so the
        // format is checked first. Neither failure changes the stored number.
        type(activity, R.id.ev_local_phonenumber, "1391234567");
        click(activity, R.id.btn_submit);
        assertEquals("号码格式不正确", snackbar(activity));
        assertEquals(LOCAL, CallRecordManager.getInstance().getLastRecord().phoneNumber);

        // With NEW and the right code, the number is saved, shown and announced, and a notice
        // dialog opens. Once it is dismissed the input form is hidden until the number is clicked
        // again.
        type(activity, R.id.ev_local_phonenumber, NEW);
        type(activity, R.id.ev_code, code);
        click(activity, R.id.btn_submit);
        assertEquals(NEW, CallRecordManager.getInstance().getLastRecord().phoneNumber);
        assertEquals(NEW, text(activity, R.id.tv_local_phonenumber));
        assertEquals("设置成功", snackbar(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().startsWith("客官，您好！"));
        dialog.dismiss();
        assertEquals(View.GONE, activity.findViewById(R.id.llyt_input_form).getVisibility());
        click(activity, R.id.tv_local_phonenumber);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ev_local_phonenumber).getVisibility());
    }

    @Test
    public void theEndOfTheCallResetsTheCodeButton() throws Exception {
        MainActivity activity = settings();
        requestCode(activity);
        // The after_call broadcast re-enables the code button and restores its label without
        // waiting for the countdown to end.
        activity.sendBroadcast(new Intent("com.just.call.after_call"));
        idle();
        assertTrue(activity.findViewById(R.id.llyt_btn_code).isEnabled());
        assertEquals("语音验证", text(activity, R.id.tv_btn_code));
    }

    /** The picture that the settings header shows once xUtils has loaded it. */
    private static Bitmap header(MainActivity activity) throws Exception {
        ImageView header = (ImageView) activity.findViewById(R.id.iv_header);
        // Waiting for the magenta centre skips any drawable shown before the picked file has
        // loaded; rounding leaves the centre untouched.
        waitFor(() -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap().getPixel(32, 32) == Color.MAGENTA);
        return ((BitmapDrawable) header.getDrawable()).getBitmap();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePickedHeadPortraitShowsRoundAndOnTheNextStart() throws Exception {
        // NATIVE graphics mode gives real pixels, which are needed to encode the PNG and to read
        // transparency back. A 64 by 64 magenta PNG is written to the public Pictures folder, and
        // the first item in the picker's list is clicked to choose it.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "b_me.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity activity = settings();
        click(activity, R.id.iv_header);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // 256 is the request code the header click starts the picker with. Every result below is
        // delivered against this same intent.
        assertEquals(256, started.requestCode);
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, started.intent).setup().get();
        ((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        Intent data = shadowOf(picker).getResultIntent();
        String path = new File(pictures, "b_me.png").getAbsolutePath();
        // An OK result delivered while the dial tab is shown leaves the path empty, and so does a
        // cancelled one. Only an OK result with the settings tab shown saves the path and reports
        // success.
        click(activity, R.id.rbtn_dialing);
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data);
        assertEquals("", CallRecordManager.getHeadPortraitPath());

        click(activity, R.id.rbtn_set);
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", CallRecordManager.getHeadPortraitPath());
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data);
        assertEquals(path, CallRecordManager.getHeadPortraitPath());
        assertEquals("设置头像成功", snackbar(activity));
        Bitmap shown = header(activity);
        // The shown bitmap keeps its 64 px width but has a transparent corner, so it was rounded.
        assertEquals(64, shown.getWidth());
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));

        // A fresh MainActivity shows the saved portrait with a transparent corner again, so the
        // saved path is used on the next start.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(next, R.id.rbtn_set);
        assertEquals(0, Color.alpha(header(next).getPixel(0, 0)));
    }
}
