/*
 * Tests sending pictures from the chat screen and from a message board room, and typing emoji. A
 * picture goes through the attach dialog's second item, or the room's sendimg button, to a chooser
 * intent whose result the test delivers by hand: either a gallery uri or a camera bitmap in the
 * data extra. The link and any failure toast appear only later, so toasted and inputEndsWith are
 * polled through AppHost.waitFor. The first test checks the upload's scaled size, link reuse for a
 * repeated picture, and the failure toast when the image host answers 503, even after the chat was
 * left.
 */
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

    /** Attach -> Send Pic, and the chooser answers: a picked image or the camera's picture. */
    static void pick(MainActivity activity, Intent result) {
        activity.findViewById(R.id.attach).performClick();
        AppHost.idle();
        AlertDialog attach = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is Send Pic. The chooser is only recorded by the shadow, so its answer has to be
        // fed back with receiveResult.
        shadowOf(attach).clickOnItem(1);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A gallery pick answers with data set; a camera shot answers with only the extra.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, result);
    }

    static void sendPicture(MainActivity activity, Uri image) {
        pick(activity, new Intent().setData(image));
        // Runs the main looper, so work posted by the result handler starts before the caller
        // begins waiting.
        AppHost.idle();
    }

    /** The camera answers with a small picture in the "data" extra and no uri. */
    static Intent cameraPicture() {
        return new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(160, 120, android.graphics.Bitmap.Config.ARGB_8888));
    }

    static Callable<Boolean> toasted(final String text, final int after) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count check ignores toasts shown before the action. With after = 3, a
                // matching text while the count is still 3 is an older toast and does not count.
                return ShadowToast.shownToastCount() > after && text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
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
        // From a provider without the file path column.
        Uri second = Gallery.withoutPath(Gallery.add("second", 300, 200));

        // The expected link number is the fake host's current image count, so with 2 images stored
        // the next upload should appear as /i/2.jpg.
        String firstLink = "/i/" + AppHost.server.images.size() + ".jpg";
        sendPicture(activity, first);
        waitFor(inputEndsWith(input, firstLink));
        byte[] uploaded = AppHost.server.images.get(firstLink);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, size);
        // The 1024 x 768 picture must arrive as 512 x 384: halved, keeping the 4:3 ratio.
        assertEquals(512, size.outWidth);
        assertEquals(384, size.outHeight);

        String secondLink = "/i/" + AppHost.server.images.size() + ".jpg";
        sendPicture(activity, second);
        waitFor(inputEndsWith(input, secondLink));
        // Counted before the same picture is sent again; an equal count afterwards shows no new
        // upload happened.
        int uploads = AppHost.server.images.size();
        // The same picture again reuses its link.
        sendPicture(activity, first);
        // Checked without waiting: the reused link is already in the input once the looper has
        // idled.
        assertTrue(input.getText().toString().endsWith(firstLink));
        assertEquals(uploads, AppHost.server.images.size());

        String photoLink = "/i/" + AppHost.server.images.size() + ".jpg";
        // The camera answer has no uri, only a 160 x 120 bitmap, and it still gets a new link.
        pick(activity, cameraPicture());
        waitFor(inputEndsWith(input, photoLink));

        // The finally block turns the host back on even when a wait fails, because AppHost.server
        // is a static field that later tests use too.
        AppHost.server.imageHostDown = true;
        try {
            sendPicture(activity, Gallery.add("third", 64, 64));
            // after = 0 accepts any toast so far, as long as the latest one has this text.
            waitFor(toasted("Upload failed: status 503", 0));
            // The answer comes after the chat was left for the settings.
            int toasts = ShadowToast.shownToastCount();
            pick(activity, new Intent().setData(Gallery.add("fourth", 64, 64)));
            // Menu item 1 swaps the chat for the settings before the upload answers;
            // executePendingTransactions applies the swap at once.
            shadowOf(activity).clickMenuItem(1);
            activity.getFragmentManager().executePendingTransactions();
            waitFor(toasted("Upload failed: status 503", toasts));
        } finally {
            AppHost.server.imageHostDown = false;
        }
        other.session.disconnect();
        // The test ends only after the service has seen the stranger leave.
        waitFor(() -> AppHost.chatService.state == org.nikki.omegle.core.OmegleEvent.strangerDisconnected);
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
        // The caret sits between a and b, so emoji are inserted there.
        input.setSelection(1);

        smiley.performClick();
        AppHost.idle();
        // While the popup is open, the smiley button shows its selected icon.
        assertEquals(R.drawable.ic_action_smiley_selected, shadowOf(smiley.getDrawable()).getCreatedFromResId());
        android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Child 0 of the popup's content is the emoji grid, and child 1 is the backspace button
        // used below.
        android.widget.GridView grid = (android.widget.GridView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        // Items 0 and 1 insert grin and joy at the caret, and the caret moves past each one, so
        // they land in order.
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

        // A second click closes the popup and restores the plain icon.
        smiley.performClick();
        AppHost.idle();
        assertFalse(popup.isShowing());
        assertEquals(R.drawable.ic_action_smiley, shadowOf(smiley.getDrawable()).getCreatedFromResId());
        other.session.disconnect();
        waitFor(status(activity, "Stranger Disconnected"));
    }

    @Test
    public void aRoomSendsPicturesToo() throws Exception {
        com.bt.myomegle.util.Util.setNickname(org.robolectric.RuntimeEnvironment.getApplication(), "alice");
        org.robolectric.android.controller.ActivityController<com.bt.myomegle.view.MessageBoardActivity> controller =
                com.bt.myomegle.view.RoomTest.openRoom("general");
        com.bt.myomegle.view.MessageBoardActivity room = controller.get();
        EditText input = (EditText) room.findViewById(R.id.msgtxt);
        pickInRoom(room, new Intent().setData(Gallery.withoutPath(Gallery.add("room", 100, 100))));
        // Only the .jpg ending is checked here; the room's link number is not predicted.
        waitFor(inputEndsWith(input, ".jpg"));
        // Clearing the input keeps the next wait from passing on the old link; it ends only when
        // the camera picture's own link arrives.
        input.setText("");
        pickInRoom(room, cameraPicture());
        waitFor(inputEndsWith(input, ".jpg"));

        // The answer comes after the room was closed.
        AppHost.server.imageHostDown = true;
        try {
            int toasts = ShadowToast.shownToastCount();
            pickInRoom(room, new Intent().setData(Gallery.add("late", 64, 64)));
            // The room is destroyed before the 503 answer arrives, and the failure toast is still
            // expected.
            controller.pause().stop().destroy();
            waitFor(toasted("Upload failed: status 503", toasts));
        } finally {
            AppHost.server.imageHostDown = false;
        }
    }

    /**
     * The room's button opens the chooser directly, with no attach dialog, and the chooser's
     * action is not checked.
     */
    static void pickInRoom(com.bt.myomegle.view.MessageBoardActivity room, Intent result) {
        room.findViewById(R.id.sendimg).performClick();
        AppHost.idle();
        Intent chooser = shadowOf(room).getNextStartedActivityForResult().intent;
        shadowOf(room).receiveResult(chooser, Activity.RESULT_OK, result);
    }
}
