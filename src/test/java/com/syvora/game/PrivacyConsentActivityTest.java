/*
 * Robolectric tests of the first-launch consent flow. The package's launcher activity shows an
 * AlertDialog. Agreeing starts GodotApp, and later launches skip the dialog and forward straight
 * to it. Declining finishes the activity without starting anything, so the next launch asks again.
 * The helpers resolve the launcher activity from the package manager, fetch the latest dialog, and
 * press a dialog button.
 */
package com.syvora.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentActivityTest {

    /**
     * Loads the launcher class reflectively from the launch intent, then runs it through its
     * lifecycle to the resumed state.
     */
    private Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.syvora.game");
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private Intent press(Activity activity, int button) {
        dialog().getButton(button).performClick();
        // Idling the main looper lets work posted by the click run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Returns null when no activity was started, which the decline test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsDialogThatStaysOnBackAndItsLinkOpensPolicy() throws Exception {
        Activity activity = launch();
        // The dialog must survive a back press, so the user cannot dismiss it without choosing.
        dialog().onBackPressed();
        assertTrue(dialog().isShowing());
        TextView content = (TextView) shadowOf(dialog()).getView();
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) content.getText();
        // The first clickable span in the message is expected to open the policy URL.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://privacy-policy.example", opened.getDataString());
    }

    @Test
    public void agreeStartsGameAndLaterLaunchesGoStraightToIt() throws Exception {
        Intent game = press(launch(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(GodotApp.class.getName(), game.getComponent().getClassName());
        Robolectric.buildActivity(GodotApp.class, game).setup();
        Activity next = launch();
        assertTrue(next.isFinishing());
        assertEquals(game.getComponent(), shadowOf(next).getNextStartedActivity().getComponent());
        // Only one dialog across both launches shows that the stored consent skipped it the second
        // time.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void declineClosesAppAndNextLaunchAsksAgain() throws Exception {
        assertNull(press(launch(), AlertDialog.BUTTON_NEGATIVE));
        launch();
        // One dialog per launch shows that declining stored nothing.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
