/*
 * Shows one chat room's messages in a list, lets the user post text and images into it, and keeps
 * the list current through pushed events. onCreateView binds views and sets up the list, listeners
 * and ad; updateRoom then switches the room, re-registers on the event bus, clears the list and
 * fetches the first page. offset counts messages of this room already held, so each swipe refresh
 * asks the backend for the next LIMIT messages after them. Sending checks the name, validates the
 * text, pushes it to other devices, shows it locally and stores it. Picked or captured images are
 * uploaded and their returned link is appended to the message field, cached per URI in
 * preferences.
 */
package com.bt.myomegle.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bt.libsrc.BTUtil;
import com.bt.myomegle.AutoOmegleApplication;
import com.bt.myomegle.backend.BackendError;
import com.bt.myomegle.backend.BackendFactory;
import com.bt.myomegle.backend.BackendInterface;
import com.bt.myomegle.backend.Message;
import com.bt.myomegle.newdesign.OnPurchaseFinishedListener;
import com.bt.myomegle.util.BitmapUtils;
import com.bt.myomegle.util.IConstants;
import com.bt.myomegle.util.ImgurUploadTask;
import com.bt.myomegle.util.Util;
import com.obviro.anony.ui.LoginActivity;
import com.obviro.anonymaz.R;
import com.google.android.gms.ads.AdView;

import de.greenrobot.event.EventBus;

import eu.siacs.conversations.ui.StartConversationActivity;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBoardFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnPurchaseFinishedListener, IConstants {

    /**
     * Request code for the chooser started by showPickOptions; onActivityResult matches on it, and
     * it also covers camera results because the camera intent is offered inside that chooser.
     */
    private static final int PICK_IMAGE = 154;
    /**
     * Handled in onActivityResult, where only the result's URI is used.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 155;
    @InjectView(R.id.statustxt)
    TextView statustxt;
    @InjectView(R.id.lv)
    ListView lv;
    @InjectView(R.id.ad)
    LinearLayout ad;
    @InjectView(R.id.msgtxt)
    EditText msgtxt;
    /**
     * Room name, lower-cased before use; it keys the fetch, the push, the broadcast setting and
     * the room filter on incoming messages. Stays general when no room argument is given.
     */
    String channelName = "general";
    /**
     * Page size asked for on each fetch.
     */
    static final int LIMIT = 100;
    /**
     * Number of messages of the current room already loaded; process adds each fetched page's size
     * and addMessage adds one per matching message, so the next fetch starts past them. Example:
     * after a first page of 100 and two new messages, the next fetch asks from offset 102. Reset
     * to 0 on a room change.
     */
    int offset = 0;


    /**
     * Name put before each sent message; in the anonypublic room it holds the signup id instead,
     * see checkName.
     */
    private String nickName;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * When true, unsubscribe keeps the room's published status on while still leaving the event
     * bus; mirrors the per-room setting stored through Util.
     */
    boolean broadcastOn = false;
    @InjectView(com.obviro.anony.R.id.send)
    ImageButton send;
    @InjectView(R.id.sidemenu)
    ImageButton sidemenu;
    @InjectView(R.id.sendimg)
    ImageButton sendImage;

    AdView adView;

    @InjectView(R.id.swipeview)
    SwipeRefreshLayout swipeview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from the XML are not applied
        // against container.
        View fragView = inflater.inflate(R.layout.messageboard, null);
        // Injection must come before initView, which uses the bound fields right away.
        ButterKnife.inject(this, fragView);
        initView(fragView);
        return fragView;
    }

    private void initView(View fragView) {

        // The room title arrives through getInstance's arguments; it names the action bar and,
        // lower-cased, becomes the channel.
        if (getArguments() != null) {
            String title = getArguments().getString("room");
            if (title != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
                channelName = title.toLowerCase();
            }
        }

        swipeview.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);

        // Only shows the progress bar and focuses the input; the real fetch starts in updateRoom
        // or on a swipe.
        setRefreshingDelayed();
        fragView.findViewById(R.id.sidemenu).setVisibility(View.GONE);
        // Sets an empty adapter so later populateList and addMessage calls have an adapter to work
        // on.
        populateList(new ArrayList<Message>());
        addListeners();
        addAd();
        offset = 0;

        nickName = Util.getNickname(getActivity());
        broadcastOn = Util.isMsgBroadcast(getActivity(), channelName);


    }

    /**
     * Reads the signup id stored under anonyuserid in default preferences; null when the user has
     * not signed up.
     */
    public String getAnonyUser() {
        Context context = getActivity().getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String anonyuserid = prefs.getString("anonyuserid", null);
        return anonyuserid;
    }

    /**
     * Order matters: unsubscribe runs with the old channelName and broadcast flag so the old
     * room's status is cleared, then the new room is set and subscribed. offset is zeroed and the
     * list cleared before fetchMessages, so the new room's first page starts at 0 and is not mixed
     * with the old room's messages.
     */
    public void updateRoom(String roomName) {
        unsubscribe();
        channelName = roomName.toLowerCase();
        broadcastOn = Util.isMsgBroadcast(getActivity(), channelName);
        updateStatusTxt();
        subscribe();
        offset = 0;
        setRefreshingDelayed();
        clearList();
        fetchMessages();
        checkName();
    }

    /**
     * Returns whether a sender name is ready, setting nickName as a side effect. If not, it starts
     * the remedy (nickname dialog or signup screen) and returns false, so the caller drops the
     * current action and the user must retry afterwards.
     */
    public boolean checkName() {

        if (!"anonypublic".equals(channelName)) {
            // The public room put the signup id here: other rooms use the chosen nickname.
            nickName = Util.getNickname(getActivity());
            if (nickName == null) {
                promptNickName();
                return false;
            }
        } else {
            nickName = getAnonyUser();
            if (nickName == null) {
                BTUtil.showToast(getActivity(), "You should signup first");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("signuponly", true);
                getActivity().startActivity(intent);
                return false;
            }
        }
        return true;
    }

    private void updateStatusTxt() {
        if (getActivity() != null) {
            // The banner text comes from the backend config under a room-specific key and is read
            // as HTML, so its links work with the movement method set in addListeners.
            String key = "anonypublic".equals(channelName) ? "anonyboardmsg" : "boardmsg";
            String msg = (String) Util.loadBackendConfig(getActivity()).get(key);
            if (msg != null) {
                if (statustxt != null) {
                    Spanned spanned = Html.fromHtml(msg);
                    statustxt.setText(spanned);
                }
            }
        }
    }

    /**
     * Builds a dialog to edit the name and the room's broadcast switch. The switch saves
     * immediately on each toggle, while the name is saved only when OK passes validateNickName;
     * the dialog stays open on invalid input.
     */
    private void promptNickName() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Settings");
        View nicknameLayout = LayoutInflater.from(getActivity()).inflate(R.layout.nickname, null);
        alert.setView(nicknameLayout);
        final EditText nickname = (EditText) nicknameLayout.findViewById(R.id.nickname);
        nickName = Util.getNickname(getActivity());
        if (nickName != null)
            nickname.setText(nickName);

        // In anonypublic the name field is hidden; OK then saves the field's current text as is,
        // since validateNickName accepts anything for this room.
        if (channelName.equals("anonypublic"))
            nickname.setVisibility(View.GONE);
        Switch switch1 = (Switch) nicknameLayout.findViewById(R.id.switch1);
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (getActivity() != null) {
                    broadcastOn = isChecked;
                    Util.setMsgBroadcast(getActivity(), channelName, isChecked);
                }

            }
        });
        // Set after the listener is attached, so a change here fires the listener, which only
        // writes the same stored value back.
        switch1.setChecked(Util.isMsgBroadcast(getActivity(), channelName));

        final Dialog dialog = alert.create();

        nicknameLayout.findViewById(R.id.okbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nickNameStr = nickname.getText().toString();
                if (validateNickName(nickNameStr)) {
                    nickName = nickNameStr;
                    if (getActivity() != null)
                        Util.setNickname(getActivity(), nickNameStr);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();

    }

    /**
     * Rules apply only outside anonypublic: not blank, no inner space after trimming, at most 10
     * characters counting the untrimmed length. Example: " bob " passes, "bo b" fails on the
     * space, and an 11-letter name fails on length.
     */
    private boolean validateNickName(String nicknameStr) {
        if (!"anonypublic".equals(channelName)) {
            if (nicknameStr.trim().isEmpty()) {
                BTUtil.showToast(getActivity(), "Please enter a name");
                return false;
            }

            if (nicknameStr.trim().contains(" ")) {
                BTUtil.showToast(getActivity(), "Name contains space");
                return false;
            }

            if (nicknameStr.length() > 10) {
                BTUtil.showToast(getActivity(), "Name should be less than 10 chars");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.publicroom, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, not only editname.
        if (item.getItemId() == R.id.editname) {
            promptNickName();
        }
        return true;
    }

    private void addAd() {
        adView = Util.createAdView(getActivity());
        ad.addView(adView);

    }

    /**
     * Only item clicks get a listener on the list; long presses open the context menu registered
     * here.
     */
    private void addListeners() {
        lv.setOnItemClickListener(this);
        statustxt.setMovementMethod(LinkMovementMethod.getInstance());
        swipeview.setOnRefreshListener(this);
        statustxt.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left));
        registerForContextMenu(lv);
        msgtxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Sends on done or go actions, on an Enter key-down, or on search only when a key
                // event comes with it, because && binds tighter than ||.
                if (event != null && (actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_GO)
                        || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    sendClicked();
                    return true;
                }
                return false;
            }
        });

    }


    /**
     * EventBus delivery of pushed messages. Ignored when the list is hidden or has no adapter,
     * when the sender id is this device's own (already added by sendClicked), or when it names
     * another room; a message without a room is shown.
     */
    public void onEvent(Message cr) {
        if (lv != null && lv.isShown() && lv.getAdapter() != null) {
            if (!cr.getUserid().equals(getDeviceId())) {

                if (cr.room == null || cr.room.equals(channelName))
                    addMessage(cr);
            }
        }
    }

    /**
     * Shows or hides the ad view; onPurchaseComplete also calls this with the purchase result.
     */
    public void onEvent(boolean visible) {
        System.out.println("OnEvent: " + visible);
        if (adView != null)
            adView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Items are matched by their titles, which must equal those added in onCreateContextMenu.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if ("Copy".equals(item.getTitle())) {
            String msg = getSelectedMessage(info.position);
            BTUtil.copyToClipboard(getActivity(), msg, true);
        } else if ("Report Abuse".equals(item.getTitle())) {
            reportAbuse(info.position);
        }

        return super.onContextItemSelected(item);

    }

    /**
     * Removes the message at that position from the adapter and confirms with a toast.
     */
    private void reportAbuse(int position) {
        MessageAdapter msgAdapter = (MessageAdapter) lv.getAdapter();
        msgAdapter.removeMessage(position);
        Toast.makeText(getActivity(), "Reported as abuse and removed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.lv) {
            ListView lv = (ListView) v;
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Message msg = (Message) lv.getItemAtPosition(info.position);
            menu.add("Copy");
            menu.add("Report Abuse");
        }

    }

    /**
     * Android id from the application; stamps sent messages and lets onEvent skip this device's
     * own pushes. Null once detached.
     */
    public String getDeviceId() {
        if (getActivity() != null)
            return ((AutoOmegleApplication) getActivity().getApplication()).getAndroidId();
        else
            return null;
    }

    public void setRefreshingDelayed() {
        progressBar.setVisibility(View.VISIBLE);
        msgtxt.requestFocus();
    }

    /**
     * Publishes this room's subscribed status, then registers for bus events so onEvent starts
     * receiving.
     */
    private void subscribe() {
        subscribe(true);
        EventBus.getDefault().register(this);
    }

    public void subscribe(boolean subscribed) {

        Util.publishStatus(getActivity(), channelName, subscribed);
    }

    /**
     * Always leaves the bus, but clears the published status only when broadcast is off, so a room
     * with broadcast on keeps its status after the view closes.
     */
    private void unsubscribe() {
        EventBus.getDefault().unregister(MessageBoardFragment.this);
        if (!broadcastOn) {
            if (channelName != null) {
                System.out.println("Unsubscribed:  ");
                subscribe(false);
            }
        }
    }

    /**
     * Requests LIMIT messages from the current offset. Callbacks check swipeview because
     * ButterKnife.reset in onDestroyView nulls it; on success process adds the page and advances
     * offset.
     */
    private void fetchMessages() {
        swipeview.setRefreshing(true);

        BackendFactory.getMessageBackend().fetchMessages(offset, LIMIT, channelName, new BackendInterface.Callback<List<Message>>() {

            @Override
            public void onSuccess(List<Message> messages) {
                if (swipeview != null) {
                    process(messages);
                    swipeview.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(BackendError backendError) {
                BTUtil.showToast(getActivity(), "Error in fetching data");
                if (swipeview != null) {
                    swipeview.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
            }


        });
    }

    private void process(List<Message> messages) {
        // offset grows by the page size, e.g. from 0 to 37 when 37 messages arrive; an empty page
        // leaves it unchanged.
        offset += messages.size();
        populateList(messages);
    }

    /**
     * A missing or empty adapter is replaced by a new one holding messages; otherwise they are
     * appended. Does nothing when detached.
     */
    public void populateList(List<Message> messages) {
        if (getActivity() != null) {
            if (lv.getAdapter() == null || lv.getAdapter().getCount() == 0)
                lv.setAdapter(new MessageAdapter(channelName, messages, getActivity()));
            else {
                ((MessageAdapter) lv.getAdapter()).addMessages(messages);
            }
        }
    }

    public void clearList() {
        lv.setAdapter(new MessageAdapter(channelName, new ArrayList<Message>(), getActivity()));
    }


    /**
     * Steps run in order: name check, validation, clearing the input, then building the text as
     * nickName plus ": " plus content, e.g. "bob: hi". That text is pushed to other devices, added
     * locally (which bumps offset, as its room is set) and saved with no callback.
     */
    @OnClick(com.obviro.anony.R.id.send)
    public void sendClicked() {
        if (checkName()) {

            String msgContent = msgtxt.getText().toString();
            String validateStr = validateMessage(msgContent);
            if (validateStr == null) {
                msgtxt.setText("");
                String userMsg = nickName + ": "
                        + msgContent;
                Message msg = new Message(userMsg, Message.Type.MESSAGE, Util.formatDateTime(new Date()));
                Context context = null;
                if (getActivity() != null)
                    context = getActivity().getApplication();
                // Casts the application to AutoOmegleApplication; the id stamps the message so
                // this device skips its own push.
                String token = ((AutoOmegleApplication) context).getAndroidId();

                msg.setUserid(token);
                msg.setRoom(channelName);
                publishMessage(userMsg);
                addMessage(msg);
                BackendFactory.getMessageBackend().saveMessage(msg, null);
            } else {
                BTUtil.showToast(getActivity(), validateStr);
            }
        }
    }

    /**
     * The payload carries the text under alert, plus the sender id and room.
     */
    private void publishMessage(String userMsg) {
        JSONObject payload = new JSONObject();
        try {
            payload.putOpt("alert", userMsg);
            payload.putOpt("userid", getDeviceId());
            payload.putOpt("room", channelName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BackendFactory.getMessageBackend().sendPush(channelName, payload);
    }


    public void addMessage(String msg) {
        MessageAdapter msgAdapter = (MessageAdapter) lv.getAdapter();
        Message message = new Message(msg, Message.Type.MESSAGE, Util.formatDateTime(new Date()));
        msgAdapter.addMessage(message);
    }

    public void addMessage(Message cr) {
        // A message of this room is stored too, so the next fetch starts after it.
        if (cr.room != null && cr.room.equals(channelName))
            offset++;
        MessageAdapter msgAdapter = (MessageAdapter) lv.getAdapter();
        msgAdapter.addMessage(cr);
    }

    /**
     * Returns null when valid, else the error text to show. Checks in order: empty, over 256
     * characters, then a fixed word list matched as lower-cased substrings anywhere in the text.
     */
    private String validateMessage(String msgContent) {
        String lowerContent = msgContent.toLowerCase();
        if (msgContent.isEmpty()) {
            return "Message is empty";
        } else if (msgContent.length() > 256) {
            return "Message length is greather than 256";
        } else if (lowerContent.contains("fuck") || lowerContent.contains("horny") ||
                lowerContent.contains("slut") || lowerContent.contains("ass") || lowerContent.contains("cam")
                || lowerContent.contains("nude") || lowerContent.contains("dick")) {
            return "Message contains abusive text";
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // unsubscribe uses only channelName and broadcastOn, not views, so it can run after reset.
        unsubscribe();
    }


    @Override
    public void onRefresh() {
        fetchMessages();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the pressed message's text to the clipboard.
        String msg = getSelectedMessage(position);
        BTUtil.copyToClipboard(getActivity(), msg, true);
        return false;
    }

    /**
     * Returns the stored text, which for sent messages includes the "name: " prefix.
     */
    public String getSelectedMessage(int position) {
        MessageAdapter msgAdapter = (MessageAdapter) lv.getAdapter();
        return msgAdapter.getMessage(position).message;
    }

    @OnClick(R.id.sendimg)
    public void showPickOptions() {
        Intent intent = new Intent();
// Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent chooser = Intent.createChooser(intent, "Select Picture");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});
        startActivityForResult(chooser, PICK_IMAGE);
    }

    private void statusTxt(String str) {
        BTUtil.showToast(getActivity(), str);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        switch (requestCode) {
            case PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                    // The camera answers with its picture in the "data" extra and no URI.
                    if (uri == null && getActivity() != null) {
                        uri = BitmapUtils.saveBitmap(getActivity(), (Bitmap) data.getParcelableExtra("data"));
                    }
                }
                break;
            case REQUEST_IMAGE_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                }
                break;
        }

        // A URI from either branch is uploaded; cancelled results leave it null and nothing
        // happens.
        if (uri != null && getActivity() != null) {
            uploadImageWithToken(getActivity(), uri);
        }
    }

    /**
     * A URI already uploaded reuses its saved link from preferences and skips the upload.
     * Otherwise a scaled copy is written, the upload task runs, and on success the link is
     * appended to the message field and cached under the URI string for next time.
     */
    private void uploadImageWithToken(final Activity activity, final Uri uri) {
        statusTxt(getString(R.string.sendingimage));
        String savedLink = Util.getPrefs(activity).getString(uri.toString(), null);
        if (savedLink != null) {
            statusTxt(getString(R.string.imageprocessed));
            appendText(savedLink);
        } else {

            // Writes a scaled JPEG copy of the image to app storage.
            getSelectedPath(activity, uri);

            swipeview.setRefreshing(true);
            ImgurUploadTask imgUrUpload = new ImgurUploadTask(uri, activity, new ImgurUploadTask.OnUploadCompleteListener() {
                @Override
                public void onUploadComplete(String resp) {
                    // The view may already be destroyed, see onDestroyView.
                    if (swipeview == null) {
                        return;
                    }
                    MessageBoardFragment.this.swipeview.setRefreshing(false);
                    statusTxt(getString(R.string.imageprocessed));
                    appendText(resp);
                    saveImageMap(activity, uri.toString(), resp);
                    if (getActivity() != null)
                        ((MessageBoardActivity) getActivity()).trackEvent("send", "upload", "image");
                }

                @Override
                public void onUploadFailed(String msg) {
                    if (swipeview != null) {
                        MessageBoardFragment.this.swipeview.setRefreshing(false);
                    }
                    BTUtil.showToast(activity, msg);
                }
            });
            imgUrUpload.execute();
        }

    }

    /**
     * Stores the link under the URI string in the preferences that uploadImageWithToken reads
     * first.
     */
    private void saveImageMap(Context activity, String key, String value) {
        if (activity != null)
            Util.getPrefs(activity).edit().putString(key, value).commit();

    }

    /**
     * Appends a space and the link to the current input, so the user sends it as part of a
     * message.
     */
    private void appendText(String resp) {

        Editable editable = msgtxt.getText();
        editable.append(' ').append(resp);
        msgtxt.setText(editable);
    }

    /**
     * Queries the provider for the file path, then decodes the image through BitmapUtils at 512 by
     * 512, writes it as JPEG at quality 90 to a private file named by the current time in
     * milliseconds, and returns that file's absolute path.
     */
    private String getSelectedPath(Context activity, Uri uri) {

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        String picturePath = null;
        // A provider may answer no cursor, or one without the file path column.
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                picturePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        Bitmap bit = BitmapUtils.decodeScaledBitmap(activity, uri, 512, 512);
        try {
            picturePath = String.valueOf(System.currentTimeMillis());
            FileOutputStream fos = activity.openFileOutput(picturePath, Context.MODE_PRIVATE);
            bit.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            File fileStreamPath = activity.getFileStreamPath(picturePath);
            picturePath = fileStreamPath.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return picturePath;
    }

    @Override
    public void onPurchaseComplete(boolean success) {
        onEvent(success);
    }

    /**
     * Passes the room title in the arguments read by initView.
     */
    public static Fragment getInstance(String title) {
        Bundle bun = new Bundle();
        bun.putString("room", title);
        MessageBoardFragment frag = new MessageBoardFragment();
        frag.setArguments(bun);
        return frag;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if ("anonypublic".equals(channelName) && checkName()) {
            String msg = getSelectedMessage(i);
            String userNameOfUser = msg.substring(0, msg.indexOf(':'));
            Intent intent = new Intent(getActivity(), StartConversationActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("xmpp://" + userNameOfUser + "@xmpp.dk"));
            getActivity().startActivity(intent);
        }
    }
}
