/*
 * Tests ResetPasswordCodeTimer, which posts messages to a Handler on the main looper.
 * Robolectric's paused looper, advanced by four seconds, runs a whole three-second countdown with
 * one-second ticks at once. Messages are recorded as "what:obj" so both the code and the text can
 * be checked.
 */
package com.symevia.kangbao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordCodeTimerTest {

    @Test
    public void sendsSecondTicksThenTheEndMessage() {
        List<String> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what + ":" + msg.obj);
            }
        };
        new ResetPasswordCodeTimer(3000, 1000, handler).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // 每秒一个 "Ns" (剩余秒数, 递减), 最后是结束消息 "获取"
        assertEquals(ResetPasswordCodeTimer.END_RUNNING + ":获取", got.get(got.size() - 1));
        // At least three messages, the end message included, so the loop below checks at least two
        // ticks.
        assertTrue(got.size() >= 3);
        // Starts above any allowed digit so the first tick may be any of 0 to 3.
        int previous = 4;
        for (String tick : got.subList(0, got.size() - 1)) {
            assertTrue(tick, tick.matches(ResetPasswordCodeTimer.IN_RUNNING + ":[0-3]s"));
            // The digit just before the trailing "s" is the remaining seconds; each tick must be
            // lower than the one before.
            int seconds = tick.charAt(tick.length() - 2) - '0';
            assertTrue(tick, seconds < previous);
            previous = seconds;
        }
    }

    @Test
    public void aSecondTimerLeavesTheFirstTimersTicksWithItsOwnHandler() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        new ResetPasswordCodeTimer(3000, 1000, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                first.add(msg.what + ":" + msg.obj);
            }
        }).start();
        // This timer is built but never started; building it must not stop the first timer's
        // messages, and its own handler gets none.
        new ResetPasswordCodeTimer(3000, 1000, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                second.add(msg.what + ":" + msg.obj);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(ResetPasswordCodeTimer.END_RUNNING + ":获取", first.get(first.size() - 1));
        assertTrue(second.toString(), second.isEmpty());
    }
}
