/*
 * Calls the game's SDK entry points as the native side does, and checks both ends of each exchange
 * through log tags. The "Downjoy" tag shows what the SDK was handed, and the "game" tag shows
 * which native callbacks the game made. Callbacks to native are queued on the GL thread, so tests
 * that check them call drainGLThread first. Tests for the user centre, payment and the lifecycle
 * read the SDK log alone.
 */
package org.cocos2dx.qdhssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.downjoy.Downjoy;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;

/**
 * Login, logout, account switch, user centre, payment and the SDK lifecycle, as the native side
 * calls them.
 */
public class DownjoyTest extends GameTestBase {
    @Test
    public void loginReachesNativeOnTheGLThread() throws InterruptedException {
        // The latch keeps the GL thread busy, so the login result cannot reach native until the
        // test releases it.
        CountDownLatch glHeld = new CountDownLatch(1);
        ((Cocos2dxActivity) Cocos2dxActivity.singleAcitivy).runOnGLThread(() -> {
            try {
                glHeld.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        game.showLoginView();
        // Nothing has reached native yet, which shows that the login callback goes through the GL
        // queue and is not called directly.
        assertTrue(logged("game").isEmpty());
        glHeld.countDown();
        drainGLThread();
        // The last SDK line is taken because the launch has already logged lines such as "resume".
        String login = logged("Downjoy").get(logged("Downjoy").size() - 1);
        // Splitting on spaces gives "login", "umid=…", "userName=…" and "token=…", so indexes 1
        // and 3 hold the umid and the token.
        String[] given = login.split(" ");
        String umid = given[1].substring("umid=".length());
        String token = given[3].substring("token=".length());
        assertEquals("login umid=" + umid + " userName=guest" + umid + " token=" + token, login);
        // The game passes the umid as uid, the user name as code, the token as sign, and an empty
        // timestamp.
        assertEquals(Arrays.asList("nativeLoginRet uid=" + umid + " code=guest" + umid + " sign=" + token + " timestamp="),
                logged("game"));
    }

    @Test
    public void logoutReachesNative() throws InterruptedException {
        // Logout reaches native as exactly one callback, after the GL queue has drained.
        game.gameLogout();
        drainGLThread();
        assertEquals(Arrays.asList("nativeLogoutRet"), logged("game"));
    }

    @Test
    public void switchAccountLogsOutThenIn() throws InterruptedException {
        game.switchLoginView();
        drainGLThread();
        // A switch gives two native callbacks in order: first the logout, then a fresh login.
        assertEquals(2, logged("game").size());
        assertEquals("nativeLogoutRet", logged("game").get(0));
        assertTrue(logged("game").get(1).startsWith("nativeLoginRet uid="));
    }

    @Test
    public void userCentreReachesTheSdk() {
        game.showUserCenter();
        assertTrue(logged("Downjoy").contains("memberCenter"));
    }

    @Test
    public void payHandsTheSdkMoneyTextAndExtraInfo() {
        // Per the expected line, the price 6.0f becomes money 6.0, and the whole product text is
        // the body. The productName is the part of that text after the space. extInfo joins the
        // first argument, the fourth and the SDK type 10006 with dashes.
        game.showPayView("5", "area five", "role1", "abc", "60 元宝", 6.0f);
        assertTrue(logged("Downjoy").contains("pay money=6.0 productName=元宝 body=60 元宝 extInfo=5-abc-10006"));
    }

    @Test
    public void destroyEndsTheSdkAndLifecycleNoLongerReachesIt() {
        // The instance is kept so the test can show that destroy drops it and that getInstance
        // then builds a new one.
        Downjoy sdk = game.downjoy;
        controller.pause();
        controller.resume();
        // The first "resume" comes from the launch in GameTestBase.
        assertEquals(Arrays.asList("resume", "pause", "resume"), logged("Downjoy"));
        // stop logs nothing to the SDK; only pause and destroy show up.
        controller.pause().stop().destroy();
        assertNull(game.downjoy);
        assertNotSame(sdk, Downjoy.getInstance());
        assertEquals(Arrays.asList("resume", "pause", "resume", "pause", "destroy"), logged("Downjoy"));
    }
}
