/*
 * Drives the privacy consent flow under Robolectric with a bare Activity as the game. setUp shows
 * the consent dialog with a listener that counts confirmations; each test then takes the dialog
 * Robolectric recorded last, taps its buttons and idles the main looper before checking the
 * dialog, the started policy page, its window width or the stored consent flag.
 */
package gamelib.protocal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProtocalTest {
    private Activity game;
    /**
     * Counts calls of the game's listener; JUnit builds a new instance for each test, so every
     * test starts at zero.
     */
    private int ok_count;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocalApi.showProtocalDialog(game, (d, which) -> ok_count++);
    }

    private static AlertDialog dialog() {
        // The latest recorded dialog is the one under test, and it changes once the policy button
        // shows a new dialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted to the main looper, so dismissals and started
        // activities are visible to the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /** "隐私政策": the page is started and the dialog, with the game's listener, is shown again. */
    private Intent open_policy() {
        AlertDialog first = dialog();
        tap(first, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, dialog());
        assertTrue(dialog().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void privacy_dialog_needs_ok_and_runs_game_listener() {
        AlertDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("《xlcs2》是一款免费单机游戏"));
        // The confirming action is on the negative button; the positive one opens the policy page
        // instead.
        tap(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, ok_count);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void policy_button_opens_page_and_dialog_comes_back() {
        Intent page = open_policy();
        assertEquals(ProtocalActivity.class.getName(), page.getComponent().getClassName());
        tap(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, ok_count);
    }

    @Test
    public void privacy_page_loads_policy_at_90_percent_of_portrait_width_and_closes() {
        Intent intent = open_policy();
        ProtocalActivity page = Robolectric.buildActivity(ProtocalActivity.class, intent).setup().get();
        // Views are found by resource name, so the layout must keep the ids "webview_compontent"
        // and "iv_close".
        WebView web = page.findViewById(page.getIdResourceId(page, "webview_compontent"));
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(288, page.getWindow().getAttributes().width); // 320 px portrait width
        page.findViewById(page.getIdResourceId(page, "iv_close")).performClick();
        assertTrue(page.isFinishing());

        RuntimeEnvironment.setQualifiers("+land"); // 470x320: the shorter side still counts
        // The same intent is reused in landscape; the width must stay 288, 90% of the 320 px short
        // side, not 423, which 90% of 470 would give.
        page = Robolectric.buildActivity(ProtocalActivity.class, intent).setup().get();
        assertEquals(288, page.getWindow().getAttributes().width);
    }

    @Test
    public void agree_flag_is_read_from_stored_consent() {
        assertFalse(ProtocalApi.getIsAgreeProtocol(game));
        SharedPreferences prefs = game.getSharedPreferences("protocal_info", Activity.MODE_PRIVATE);
        prefs.edit().putBoolean("is_agree_protocol", true).commit();
        assertTrue(ProtocalApi.getIsAgreeProtocol(game));
    }
}
