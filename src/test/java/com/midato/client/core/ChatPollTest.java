/*
 * Checks the chat service's own requests next to the app's background chat poll. Before each test,
 * a seed user is logged in and earlier polls are quieted. Replies records one entry per success
 * and counts completions, so a test can wait on the count and then compare what came back. The
 * second test registers a session whose handler getter, when first called off the main thread,
 * adds a second session to the app's list. The added session must then receive messages while the
 * poll thread stays alive.
 */
package com.midato.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.midato.client.AppTest;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.ChatInfo;
import com.midato.client.data.LiaotianStatusInfo;
import com.midato.client.service.ChatService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The chat poll (BaseClass.loadMess) beside the screens' own requests and the chat screens. */
public class ChatPollTest extends AppTest {

    /**
     * The id names two users; the session holds their shared messages.
     */
    static final String SESSION = "msg-u1002-u1001";

    /** Takes the replies of a chat read or send. */
    static class Replies implements ChatService.ListRequestListen, ChatService.InfoRequestListen {
        /**
         * A synchronized list, so successes added from more than one thread don't interleave. Each
         * read adds "read"; each send adds "sent " plus the message.
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        int completed;

        @Override public void success(List<ChatInfo> infos) { got.add("read"); }
        @Override public void success(ChatInfo info) { got.add("sent " + info.getMessage()); }
        @Override public void complete() { completed++; }
        @Override public void error(String err) { }
        @Override public void noWeb() { }
        @Override public void error(RequestErrInfo requestErrInfo) { }
        @Override public void errorFinal() { }
    }

    @Before
    public void logInAndQuietEarlierPolls() throws Exception {
        logIn("13800000001");
        StalePolls.quiet(app());
    }

    @Test
    public void aSendAndThePollsAroundItAllGetTheirReplies() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LiaotianStatusInfo session = new LiaotianStatusInfo();
        session.setSessionid(SESSION);
        ChatInfo message = new ChatInfo();
        message.setUserCode("u1002");
        message.setMessage("在吗");
        Replies replies = new Replies();
        ChatService chat = app().getChatService();

        // Read, send, read, issued back to back, so the poll and these requests overlap.
        chat.getChatInfo(app(), session, replies);
        chat.sendMessage(screen, message, replies);
        chat.getChatInfo(app(), session, replies);
        waitFor("three replies", () -> replies.completed == 3);
        // Sorted because the order of replies is not fixed. The sort puts the two reads first.
        Collections.sort(replies.got);
        assertEquals(Arrays.asList("read", "read", "sent 在吗"), replies.got);
    }

    @Test
    public void aSessionAddedWhileThePollWalksTheListIsPolledAndThePollGoesOn() {
        List<ChatInfo> received = Collections.synchronizedList(new ArrayList<ChatInfo>());
        LiaotianStatusInfo added = new LiaotianStatusInfo();
        added.setSessionid(SESSION);
        added.setNewMessEventHandler(received::addAll);
        // A one-element array, so the anonymous class can record the poll thread.
        Thread[] poll = new Thread[1];
        LiaotianStatusInfo first = new LiaotianStatusInfo() {
            @Override
            public NewMessEventHandler getNewMessEventHandler() {
                // a chat screen opens just as the poll looks at this entry
                if (Looper.myLooper() != Looper.getMainLooper() && poll[0] == null) {
                    poll[0] = Thread.currentThread();
                    app().addList(added);
                }
                return super.getNewMessEventHandler();
            }
        };
        first.setSessionid("msg-u1003-u1001");
        first.setNewMessEventHandler(info -> { });
        app().addList(first);

        // At least three messages for the added session show that the poll reached it.
        waitFor("the added session's messages", () -> received.size() >= 3);
        // The poll thread kept running after the list changed under it.
        assertTrue(poll[0].isAlive());
    }
}
