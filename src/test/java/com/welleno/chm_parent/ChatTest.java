/*
 * Drives the chat screens end to end under Robolectric against the server held by the harness. It
 * covers opening a chat from the contacts page of MainActivity, sending from ChatActivity, reading
 * the conversation list, the school's chat-off switch, a duplicate save in the contact DAO and the
 * file download screen. The chat tests go through openContacts, which logs in, resets the chat
 * manager, starts MainActivity and stores it in the main field that page and the test bodies then
 * read. row and click build and tap list rows by adapter position, so rows not laid out on screen
 * can be reached too.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.welleno.chm_parent.activity.MainActivity;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.hxutil.DbOpenHelper;
import com.welleno.chm_parent.hxutil.UserBasicDao;
import com.welleno.chm_parent.hxutil.activity.ChatActivity;
import com.welleno.chm_parent.hxutil.activity.ShowNormalFileActivity;
import com.welleno.chm_parent.hxutil.doman.UserHx;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import okhttp3.Dispatcher;

/** Contacts → chat → conversation list; a file message's download; the contacts' index split; the chat switch. */
public class ChatTest extends AppHarness {

    /**
     * Set by openContacts; page() reads its fragments, so openContacts must run before page or
     * contacts is called.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void contactOpensChatAndTheSentMessageShowsInTheConversationList() {
        // 小红妈妈 (chat id 2) sends 小明爸爸 a file, as a teacher's app would, then a text, before he logs in.
        EMChatManager im = EMChatManager.getInstance();
        // Logging in as chat id 2 first makes the two messages below come from that account;
        // openContacts later logs out and re-inits the helper, so the app then runs as the
        // logged-in parent and the messages arrive as received ones.
        im.login("2", PASSWORD, NO_ANSWER);
        // The local path points into the app's chat folder; the remote URL and the server's share
        // secret are what the download screen later needs.
        File file = new File(new File(MyApp.getInstance().getFilesDir(), "chat"), "seed3.png");
        FileMessageBody body = new FileMessageBody("seed3.png", file.getPath(),
                server.baseUrl() + "files/seed3.png", server.shareSecret("seed3.png"));
        // Both sends go to chat id 1 with callbacks that ignore the outcome; only the conversation
        // list checked later shows they arrived.
        im.sendMessage(EMMessage.createSendMessage(body, "1"), NO_ANSWER);
        im.sendMessage(EMMessage.createTxtSendMessage("明天见", "1"), NO_ANSWER);

        ListView contacts = openContacts();
        click(contacts, 0);
        // next returns the intent MainActivity fired; the chat activity is built from it by hand
        // because Robolectric does not start the target activity itself.
        Intent toChat = next(main.get());
        // MainActivity is paused and stopped as it would be under the chat screen, so its later
        // restart and resume replay the return to it.
        main.pause().stop();
        ActivityController<ChatActivity> chatController = Robolectric.buildActivity(ChatActivity.class, toChat).setup();
        ChatActivity chat = chatController.get();
        assertEquals("李老师", text(chat, R.id.chat_title));
        set(chat, R.id.chat_et, "老师好");
        chat.findViewById(R.id.chat_send).performClick();
        ListView messages = (ListView) chat.findViewById(R.id.chat_lv);
        // Only the text just sent is listed, so this chat holds no earlier messages.
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("老师好", text(row(messages, 0), R.id.chat_item_content));
        chat.findViewById(R.id.chat_back).performClick();
        assertTrue(chat.isFinishing());
        // The chat screen is torn down before MainActivity comes back, as when back closes it.
        chatController.pause().stop().destroy();

        main.restart().resume();
        ListView conversations = page(0);
        // Two conversations: the one just started from contact row 0, and the one created by the
        // two incoming messages.
        assertEquals(2, conversations.getAdapter().getCount());
        View first = row(conversations, 0);
        assertEquals("李老师", text(first, R.id.conversation_name));
        assertEquals("老师好", text(first, R.id.conversation_msg));
        click(conversations, 0);
        Intent again = opened(main.get(), ChatActivity.class);
        // A conversation row's intent carries the same extras a contact row sends: chat id,
        // display name and picture URL.
        assertEquals("101", again.getStringExtra("userId"));
        assertEquals("李老师", again.getStringExtra("userName"));
        assertEquals(server.baseUrl() + "files/seed4.png", again.getStringExtra("userPic"));

        // 小红妈妈's messages reached him: her conversation lists them, and the file's row opens the file.
        assertEquals("明天见", text(row(conversations, 1), R.id.conversation_msg));
        click(conversations, 1);
        // This conversation is opened straight from the fired intent, with MainActivity left
        // running.
        ChatActivity fromHer = Robolectric.buildActivity(ChatActivity.class, next(main.get())).setup().get();
        ListView received = (ListView) fromHer.findViewById(R.id.chat_lv);
        // Received messages are listed oldest first: the file, shown by its file name, then the
        // text.
        assertEquals("seed3.png", text(row(received, 0), R.id.chat_item_content));
        assertEquals("明天见", text(row(received, 1), R.id.chat_item_content));
        click(received, 1);
        // Tapping a text message starts nothing; only the file row below opens a screen.
        assertNull(next(fromHer));
        click(received, 0);
        Intent toFile = opened(fromHer, ShowNormalFileActivity.class);
        // The file body travels as a parcelable extra under msgbody; matching remote URLs show it
        // reached the file screen intact.
        assertEquals(body.getRemoteUrl(), ((FileMessageBody) toFile.getParcelableExtra("msgbody")).getRemoteUrl());
    }

    @Test
    public void contactsListTeachersThenParentsAndEachRowOpensItsOwnChat() {
        ListView contacts = openContacts();
        // Five rows in all; the loop below checks rows 1, 2 and 4.
        assertEquals(5, contacts.getAdapter().getCount());
        assertEquals("张老师", text(row(contacts, 1), R.id.headmaster_name));
        // A teacher row fills headmaster_name and isHead, while a parent row fills parentName and
        // relationship instead.
        assertEquals("教师", text(row(contacts, 1), R.id.isHead));
        assertEquals("小红妈妈", text(row(contacts, 2), R.id.parentName));
        assertEquals("陈小红的妈妈", text(row(contacts, 2), R.id.relationship));

        // Each entry is the row position, the chat id the intent must carry and the name passed to
        // the chat.
        String[][] expected = {{"1", "102", "张老师"}, {"2", "2", "小红妈妈"}, {"4", "4", "朵朵妈妈"}};
        for (String[] e : expected) {
            // Each click must fire a new ChatActivity intent with that row's own extras.
            click(contacts, Integer.parseInt(e[0]));
            Intent intent = opened(main.get(), ChatActivity.class);
            assertEquals(e[1], intent.getStringExtra("userId"));
            assertEquals(e[2], intent.getStringExtra("userName"));
        }
    }

    @Test
    public void schoolWithChatOffRefusesToOpenAChat() {
        // The switch is turned off on the server before openContacts, which waits for every
        // request, so the app already has the answer at the tap.
        server.table("schools").getJSONObject(0).put("isCanChat", 0);
        ListView contacts = openContacts();
        click(contacts, 0);
        assertEquals("聊天功能已被关闭", toast());
        // With chat off the tap only toasts; no chat intent is fired.
        assertNull(next(main.get()));
    }

    @Test
    public void savingAContactAlreadyStoredLeavesNoTransactionOpen() {
        UserHx teacher = new UserHx();
        teacher.setId(103);
        teacher.setName("王老师");
        teacher.setPic("");
        HashMap<String, UserHx> map = new HashMap<String, UserHx>();
        map.put("103", teacher);
        UserBasicDao dao = new UserBasicDao(MyApp.getInstance());
        // The first save stores id 103; the second, with the same key, must fail with a constraint
        // error.
        dao.saveUserBasics(map);
        assertThrows(SQLiteConstraintException.class, () -> dao.saveUserBasics(map));
        // After that failure the shared writable database must not be left inside a transaction.
        assertFalse(DbOpenHelper.getInstance(MyApp.getInstance()).getWritableDatabase().inTransaction());
    }

    @Test
    public void fileMessageIsDownloadedWithItsSecretAndOpenedOrItsPartialFileRemoved() throws IOException {
        File dir = new File(MyApp.getInstance().getFilesDir(), "chat");
        File file = new File(dir, "seed1.png");
        // Built with the server's real share secret for this file, so the download is authorized.
        FileMessageBody body = new FileMessageBody("seed1.png", file.getPath(),
                server.baseUrl() + "files/seed1.png", server.shareSecret("seed1.png"));
        ShowNormalFileActivity shown = start(ShowNormalFileActivity.class,
                new Intent(MyApp.getInstance(), ShowNormalFileActivity.class).putExtra("msgbody", body));
        // The file screen finishes itself once the download ends, so waiting on isFinishing waits
        // for the whole download.
        waitUntil(shown::isFinishing);
        assertTrue(file.length() > 0);
        assertEquals((byte) 0x89, Files.readAllBytes(file.toPath())[0]); // a PNG
        Intent open = next(shown);
        // On success it fires ACTION_VIEW with a file URI for the local path.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(file), open.getData());

        // A wrong secret is refused: the partial file left at the local path goes, the failure is shown.
        File partial = new File(dir, "seed2.png");
        // A one-byte file at the local path plays a download cut short; the failed download must
        // delete it.
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(1);
        }
        FileMessageBody wrong = new FileMessageBody("seed2.png", partial.getPath(),
                server.baseUrl() + "files/seed2.png", "not-the-secret");
        ShowNormalFileActivity failed = start(ShowNormalFileActivity.class,
                new Intent(MyApp.getInstance(), ShowNormalFileActivity.class).putExtra("msgbody", wrong));
        waitUntil(failed::isFinishing);
        assertFalse(partial.exists());
        // The failure toast is the string resource with the HTTP status appended.
        assertEquals(failed.getString(R.string.Failed_to_download_file) + "HTTP 401", toast());
        // No viewer is started after a failed download.
        assertNull(next(failed));
    }

    /**
     * A later start after logging in as PHONE (user, chat id and password saved as LoginActivity
     * saves them; MyApp's start inits the chat helper), then MainActivity's 聊天 tab, its 通讯录 loaded.
     */
    private ListView openContacts() {
        // The user's numeric id becomes the chat user name the app signs in with.
        UserInfo user = loginAs(PHONE);
        MyApp.getInstance().setUserName(user.getId() + "");
        MyApp.getInstance().setPassword(PASSWORD);
        EMChatManager.getInstance().logout(); // a new process: the chat service starts logged out
        // Running the helper's init again after the logout starts the chat session as a fresh
        // process would.
        MyApp.hxSDKHelper.onInit(MyApp.getInstance());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Tapping the chat tab creates the chat fragment and its pager; the wait polls until the
        // contacts page exists and its adapter has rows.
        main.get().findViewById(R.id.main_chat).performClick();
        waitUntil(() -> contacts() != null && contacts().getAdapter().getCount() > 0);
        // The school's chat switch comes in its own answer: wait for every request to be answered.
        Dispatcher http = OkHttpUtils.getOkHttpClient().dispatcher();
        waitUntil(() -> http.runningCallsCount() == 0 && http.queuedCallsCount() == 0);
        return contacts();
    }

    private ListView contacts() {
        return page(1);
    }

    /** The list of the 聊天 tab's page: 0 聊天 (conversations), 1 通讯录 (contacts); both pages use R.id.list. */
    private ListView page(int position) {
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its pages,
        // so each page is found by its position.
        Fragment chat = main.get().getSupportFragmentManager().findFragmentByTag("chat");
        Fragment page = chat == null ? null
                : chat.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.chat_vp + ":" + position);
        // Null while the fragment, the page or its view is not created yet, which lets the waits
        // in openContacts poll it.
        return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.list);
    }

    /**
     * Shared callbacks that ignore success, error and progress; the tests check results through
     * the UI instead.
     */
    private static final EMCallBack NO_ANSWER = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate and bind a new row, so positions not laid
        // out on screen work too; the view returned is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(ListView list, int position) {
        // Passes the row view and position as a real tap would; the id argument is just the
        // position, not the adapter's item id.
        list.performItemClick(row(list, position), position, position);
    }
}
