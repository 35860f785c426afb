package com.bt.myomegle.newdesign;

import static com.bt.myomegle.AppHost.waitFor;
import static com.bt.myomegle.newdesign.ChatTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bt.myomegle.AppHost;
import com.bt.myomegle.Gallery;
import com.bt.myomegle.MainActivity;
import com.bt.myomegle.Stranger;
import com.obviro.anonymaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachTest {

    /** Attach -> Send Pic, and the user picks the image. */
    static void sendPicture(MainActivity activity, Uri image) {
        activity.findViewById(R.id.attach).performClick();
        AppHost.idle();
        AlertDialog attach = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(attach).clickOnItem(1);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        AppHost.idle();
    }

    static Callable<Boolean> inputEndsWith(final EditText input, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return input.getText().toString().endsWith(text);
            }
        };
    }

    @Test
    public void aPickedPictureIsUploadedScaledAndItsLinkAdded() throws Exception {
        MainActivity activity = AppHost.launch().get();
        activity.findViewById(R.id.connectbtn).performClick();
        Stranger other = new Stranger();
        waitFor(status(activity, "Stranger connected"));
        EditText input = (EditText) activity.findViewById(R.id.msgtxt);
        Uri first = Gallery.add("first", 1024, 768);
        Uri second = Gallery.add("second", 300, 200);

        String firstLink = "/i/" + AppHost.server.images.size() + ".jpg";
        sendPicture(activity, first);
        waitFor(inputEndsWith(input, firstLink));
        byte[] uploaded = AppHost.server.images.get(firstLink);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, size);
        assertEquals(512, size.outWidth);
        assertEquals(384, size.outHeight);

        String secondLink = "/i/" + AppHost.server.images.size() + ".jpg";
        sendPicture(activity, second);
        waitFor(inputEndsWith(input, secondLink));
        int uploads = AppHost.server.images.size();
        // The same picture again reuses its link.
        sendPicture(activity, first);
        assertTrue(input.getText().toString().endsWith(firstLink));
        assertEquals(uploads, AppHost.server.images.size());

        AppHost.server.imageHostDown = true;
        try {
            sendPicture(activity, Gallery.add("third", 64, 64));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "Upload failed: status 503".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            AppHost.server.imageHostDown = false;
        }
        other.session.f();
    }

    @Test
    public void emojiAreTypedAndDeleted() throws Exception {
        MainActivity activity = AppHost.launch().get();
        activity.findViewById(R.id.connectbtn).performClick();
        Stranger other = new Stranger();
        waitFor(status(activity, "Stranger connected"));
        EditText input = (EditText) activity.findViewById(R.id.msgtxt);
        ImageButton smiley = (ImageButton) activity.findViewById(R.id.smiley);
        input.setText("ab");
        input.setSelection(1);

        smiley.performClick();
        AppHost.idle();
        assertEquals(R.drawable.ic_action_smiley_selected, shadowOf(smiley.getDrawable()).getCreatedFromResId());
        android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        android.widget.GridView grid = (android.widget.GridView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        String grin = new String(Character.toChars(0x1F600));
        String joy = new String(Character.toChars(0x1F602));
        assertEquals("a" + grin + joy + "b", input.getText().toString());

        // A selection is replaced.
        input.setSelection(0, 1);
        grid.performItemClick(null, 9, 9);
        assertEquals("\u2764" + grin + joy + "b", input.getText().toString());

        // Backspace deletes one emoji.
        input.setSelection(1 + grin.length() + joy.length());
        ((android.view.ViewGroup) popup.getContentView()).getChildAt(1).performClick();
        assertEquals("\u2764" + grin + "b", input.getText().toString());

        smiley.performClick();
        AppHost.idle();
        assertFalse(popup.isShowing());
        assertEquals(R.drawable.ic_action_smiley, shadowOf(smiley.getDrawable()).getCreatedFromResId());
        other.session.f();
    }

    @Test
    public void aRoomSendsPicturesToo() throws Exception {
        com.bt.myomegle.util.Util.setNickname(org.robolectric.RuntimeEnvironment.getApplication(), "alice");
        com.bt.myomegle.view.MessageBoardActivity room = com.bt.myomegle.view.RoomTest.openRoom("general").get();
        room.findViewById(R.id.sendimg).performClick();
        AppHost.idle();
        Intent chooser = shadowOf(room).getNextStartedActivityForResult().intent;
        shadowOf(room).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Gallery.add("room", 100, 100)));
        waitFor(inputEndsWith((EditText) room.findViewById(R.id.msgtxt), ".jpg"));
    }
}
