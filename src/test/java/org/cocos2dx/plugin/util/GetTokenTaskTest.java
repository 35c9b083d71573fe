/*
 * Runs GetTokenTask for a user whose last token is set and checks that, when no token is obtained,
 * the stored token is already null when onGetToken is called and still null afterwards, and that
 * the task finishes within ten seconds.
 */
package org.cocos2dx.plugin.util;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zaltatia.baseframework.Start;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.plugin.UserGoogle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetTokenTaskTest {

    @Test
    public void withoutPlayServicesTheOldTokenIsClearedAndNullIsHandedBack() throws Exception {
        final AtomicReference<Thread> callbackThread = new AtomicReference<>();
        UserGoogle user = new UserGoogle(Start.launch(Start.launchIntent()).get()) {
            @Override
            public void onGetToken(String token) {
                // The callback's thread is recorded so that, after get() returns, the test can
                // check the callback ran and did not run on the main looper's thread.
                callbackThread.set(Thread.currentThread());
                assertNull(lastAccessToken);
                super.onGetToken(token);
            }
        };
        user.lastAccessToken = "old-token";

        new GetTokenTask(user, "player@example.com", "oauth2:profile").execute().get(10, TimeUnit.SECONDS);

        assertTrue(callbackThread.get() != null);
        assertNotSame(Looper.getMainLooper().getThread(), callbackThread.get());
        assertNull(user.lastAccessToken);
    }
}
