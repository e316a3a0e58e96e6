/*
 * Drives the hints dialog of a level screen through its buttons and checks coins, level state and
 * views after each press. The asserts fix the prices: one letter costs 15 coins, removing letters
 * 35 and skipping 50, while a watched video pays 25, all counted from the 100 a fresh application
 * starts with. The helpers open the dialog with its button and find it under the tag
 * "dialogFragmentHint". They idle the main looper after every click so that posted work has run
 * before the asserts.
 */
package jallerel.gamequizguessdoodles;

import static jallerel.gamequizguessdoodles.GameLevelActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.util.Arrays;

import jallerel.gamequizguessdoodles.corehelper.DriverApp;
import jallerel.gamequizguessdoodles.corehelper.LevelGameGuessDoodles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogHintsTest {

    /**
     * Robolectric builds a new application for each test, so every test starts from 100 coins and
     * the asset levels, with level 1 still locked.
     */
    DriverApp app = (DriverApp) RuntimeEnvironment.getApplication();

    public static DialogHints showHints(GameLevelActivity level) {
        level.findViewById(R.id.buttonHints).performClick();
        // Idling runs what the click posted to the main looper, so the fragment lookup then sees
        // the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogHints) level.getSupportFragmentManager().findFragmentByTag("dialogFragmentHint");
    }

    public static void press(DialogHints hints, int button) {
        hints.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(GameLevelActivity level, int button) {
        press(showHints(level), button);
    }

    @Test
    public void hintButtonOpensTheDialogAndCloseDismissesIt() {
        GameLevelActivity level = open(0);
        DialogHints hints = showHints(level);
        assertTrue(hints.getDialog().isShowing());
        press(hints, R.id.btnClose);
        assertNull(level.getSupportFragmentManager().findFragmentByTag("dialogFragmentHint"));
        assertEquals(100, app.getUserMoney());
    }

    @Test
    public void oneLetterOpensAnAnswerLetterThatCannotBeSentBack() {
        GameLevelActivity level = open(0);
        LevelGameGuessDoodles current = level.currentLevel;
        press(level, R.id.btnShowOneLetter);
        assertEquals(85, app.getUserMoney());
        assertEquals("85", level.textUserCoins.getText().toString());
        assertEquals(1, current.getIndexShowCharacter().size());
        int opened = current.getIndexShowCharacter().get(0);
        // The cast makes both sides Character, so assertEquals compares objects instead of failing
        // to pick an overload.
        assertEquals((Character) current.getAnswer(opened), level.solutionChars.get(opened));
        ((GridView) level.findViewById(R.id.solution)).performItemClick(null, opened, opened);
        assertEquals((Character) current.getAnswer(opened), level.solutionChars.get(opened));
    }

    @Test
    public void oneLetterLeavesOpenedCopiesOfItsLetterAndTheLastOneWins() {
        // RED CIRCLE with all open but slots 1 and 6, and the second R placed in slot 1: opening
        // slot 6 takes the R from slot 1, not from the opened slot 0.
        LevelGameGuessDoodles current = app.getLevelGames().get(0);
        GameLevelActivity level;
        // Which empty slot a hint opens varies, so the setup repeats until slot 6 is picked. Coins
        // and opened indices are reset each round because every try costs 15 and may leave slot 1
        // opened.
        do {
            app.setUserMoney(100);
            current.getIndexShowCharacter().clear();
            for (int i : new int[] {0, 2, 4, 5, 7, 8, 9}) current.addIndexCharacter(i);
            level = open(0);
            // The first R tile goes into the first empty slot, slot 1.
            GameLevelActivityTest.tapTile(level, 'R');
            press(level, R.id.btnShowOneLetter);
        } while (!current.getIndexShowCharacter().contains(6));
        assertEquals(Arrays.asList('R', ' ', 'D', '#', 'C', 'I', 'R', 'C', 'L', 'E'), level.solutionChars);

        // Slot 1 is the last letter slot not yet opened, so this hint completes the answer and the
        // win text view appears.
        press(level, R.id.btnShowOneLetter);
        assertNotNull(level.findViewById(R.id.textViewInfo));
        assertTrue(current.isSolved());
    }

    @Test
    public void removeLettersClearsWrongTilesAndSlotsOnceForTheLevel() {
        GameLevelActivity level = open(0);
        String answer = level.currentLevel.getAnswer();
        GameLevelActivityTest.tapWrongTile(level);
        press(level, R.id.btnRemoveCharacters);
        assertEquals(65, app.getUserMoney());
        // The wrong tile tapped earlier sat in slot 0 and has been sent back.
        assertEquals((Character) ' ', level.solutionChars.get(0));
        for (char tile : level.alphabetChars) {
            assertTrue(tile == ' ' || answer.indexOf(tile) != -1);
        }
        assertTrue(level.currentLevel.isDelLetters());
        assertFalse(showHints(level).getView().findViewById(R.id.btnRemoveCharacters).isClickable());
    }

    @Test
    public void skipLevelOpensTheNextLevelUnsolvedAndOnlyOnce() {
        GameLevelActivity level = open(0);
        press(level, R.id.btnSkipLevel);
        assertEquals(50, app.getUserMoney());
        assertFalse(app.getLevelGames().get(1).isLocked());
        assertFalse(app.getLevelGames().get(0).isSolved());
        Intent next = shadowOf(level).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("gameLevelNumber", -1));
        assertTrue(level.isFinishing());

        // Skipping is refused on level 0 once it has been skipped, and on the last level, which
        // has no next level to open.
        assertFalse(showHints(open(0)).getView().findViewById(R.id.btnSkipLevel).isClickable());
        int last = app.getLevelGames().size() - 1;
        app.getLevelGames().get(last).setLocked(false);
        assertFalse(showHints(open(last)).getView().findViewById(R.id.btnSkipLevel).isClickable());
    }

    @Test
    public void rewardedVideoPaysAndSavesAtOnceAndIsDisabledWhileNotLoaded() {
        GameLevelActivity level = open(0);
        press(level, R.id.btnRewersedVideo);
        assertEquals(125, app.getUserMoney());
        assertEquals("125", level.textUserCoins.getText().toString());
        // Read straight from the preferences without pausing the activity, so the reward must
        // already be stored.
        assertEquals(125, app.getSharedPreferences("UserSettingsApp", Context.MODE_PRIVATE).getInt("userMoney", 0));
        assertTrue(level.isLoadedVideo());

        // The video loads as soon as it is requested, so the flag is cleared by hand to reach the
        // disabled button.
        level.isLoadedVideo = false;
        assertFalse(showHints(level).getView().findViewById(R.id.btnRewersedVideo).isClickable());
    }

    @Test
    public void tooFewCoinsShowsAToastAndChangesNothing() {
        app.setUserMoney(10);
        GameLevelActivity level = open(0);
        int[] hints = {R.id.btnShowOneLetter, R.id.btnRemoveCharacters, R.id.btnSkipLevel};
        for (int hint : hints) {
            // Cleared before each press so the latest toast is the one that press raised.
            ShadowToast.reset();
            press(level, hint);
            assertEquals(level.getString(R.string.toast_msg_notcoin), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(10, app.getUserMoney());
        assertTrue(level.currentLevel.getIndexShowCharacter().isEmpty());
        assertFalse(level.currentLevel.isDelLetters());
        assertTrue(app.getLevelGames().get(1).isLocked());
        assertNull(shadowOf(level).getNextStartedActivity());
        // The tiles still showing means neither a skip nor a win happened.
        assertEquals(View.VISIBLE, level.findViewById(R.id.characters).getVisibility());
    }
}
