package com.midato.client.core;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new Application for every test, and each one's init() starts the chat poll,
 * a thread that never ends (on a device there is one a process). The polls of earlier tests walk
 * the same static session list with their own Application, whose user is long gone. Tests that
 * open a chat quiet them first.
 */
public class StalePolls {

    public static void quiet(BaseClass current) throws Exception {
        Field target = Thread.class.getDeclaredField("target");
        target.setAccessible(true);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Object poll = target.get(thread);
            if (poll != null && poll.getClass().getEnclosingClass() == BaseClass.class
                    && "loadMess".equals(poll.getClass().getEnclosingMethod().getName())) {
                Field outer = poll.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                BaseClass app = (BaseClass) outer.get(poll);
                if (app != current) app.isrun = false;
            }
        }
    }
}
