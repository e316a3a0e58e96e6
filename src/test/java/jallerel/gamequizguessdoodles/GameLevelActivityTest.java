/*
 * Plays level screens by tapping their grids as a player would, then checks the slot and tile
 * lists, coins, unlocks, navigation and saving. Levels are opened directly with the same
 * "gameLevelNumber" extra the menu sends. The helpers tap tiles by letter. The other test classes
 * reuse open, tapTile, tapWrongTile and spell.
 */
package jallerel.gamequizguessdoodles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jallerel.gamequizguessdoodles.corehelper.DriverApp;
import jallerel.gamequizguessdoodles.corehelper.LevelGameGuessDoodles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameLevelActivityTest {

    public static GameLevelActivity open(int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLevelActivity.class);
        // setup runs create, start, resume and makes the window visible, so the screen is ready
        // for clicks.
        return Robolectric.buildActivity(GameLevelActivity.class, intent.putExtra("gameLevelNumber", level)).setup().get();
    }

    public static void tapTile(GameLevelActivity level, char letter) {
        // indexOf picks the first tile with that letter and gives -1 when no tile has it.
        int tile = level.alphabetChars.indexOf(letter);
        ((GridView) level.findViewById(R.id.characters)).performItemClick(null, tile, tile);
    }

    /** Taps the first tile whose letter is not in the answer. */
    public static void tapWrongTile(GameLevelActivity level) {
        // Used tiles hold ' ', which is skipped when the answer has a space; if every tile is in
        // the answer, nothing is tapped.
        for (char tile : level.alphabetChars) {
            if (level.currentLevel.getAnswer().indexOf(tile) == -1) {
                tapTile(level, tile);
                return;
            }
        }
    }

    /** Taps the tiles that spell the answer into the slots still empty. */
    public static void spell(GameLevelActivity level) {
        String answer = level.currentLevel.getAnswer();
        // Each tap fills the first empty slot, and the slots before i are full by then, so letter
        // i lands in slot i. The gap slot holds '#', not ' ', so the answer's space is never
        // tapped. With a wrong letter in slot 0, slots 1 onward get the right letters and slot 0
        // stays wrong.
        for (int i = 0; i < answer.length(); i++) {
            if (level.solutionChars.get(i) == ' ') tapTile(level, answer.charAt(i));
        }
    }

    static TextView winInfo(GameLevelActivity level) {
        return level.findViewById(R.id.textViewInfo);
    }

    @Test
    public void tilesFillTheFirstEmptySlotAndPlacedLettersGoBack() {
        GameLevelActivity level = open(0);
        GridView slots = level.findViewById(R.id.solution), tiles = level.findViewById(R.id.characters);
        char first = level.alphabetChars.get(5), second = level.alphabetChars.get(9);
        tiles.performItemClick(null, 5, 5);
        tiles.performItemClick(null, 9, 9);
        assertEquals(Arrays.asList(first, second, ' '), level.solutionChars.subList(0, 3));
        assertEquals((Character) ' ', level.alphabetChars.get(5));

        // Taking a letter out empties only that slot, without moving slot 1 left, and puts the
        // letter back on tile 5, where it came from.
        slots.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList(' ', second, ' '), level.solutionChars.subList(0, 3));
        assertEquals((Character) first, level.alphabetChars.get(5));

        List<Character> before = new ArrayList<>(level.alphabetChars);
        // Taps on the gap ('#') and on an empty slot change nothing.
        slots.performItemClick(null, 3, 3);
        slots.performItemClick(null, 2, 2);
        assertEquals(before, level.alphabetChars);
        assertEquals((Character) '#', level.solutionChars.get(3));
    }

    @Test
    public void firstWinPaysAndOpensTheNextLevelAReplayPaysNothing() {
        DriverApp app = (DriverApp) RuntimeEnvironment.getApplication();
        GameLevelActivity level = open(0);
        // Filling the last slot with the right letter wins at once: 100 + 50 = 150 coins.
        spell(level);
        assertEquals(150, app.getUserMoney());
        assertEquals("150", level.textUserCoins.getText().toString());
        assertTrue(app.getLevelGames().get(0).isSolved());
        assertFalse(app.getLevelGames().get(1).isLocked());
        assertEquals("+50", winInfo(level).getText().toString());
        assertEquals(View.VISIBLE, level.findViewById(R.id.imageViewDiamond).getVisibility());
        assertEquals(View.GONE, level.findViewById(R.id.characters).getVisibility());
        assertEquals(View.GONE, level.findViewById(R.id.buttonHints).getVisibility());

        level.findViewById(R.id.buttonNextLevel).performClick();
        Intent next = shadowOf(level).getNextStartedActivity();
        assertEquals(GameLevelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("gameLevelNumber", -1));
        assertTrue(level.isFinishing());

        // A replay of the solved level keeps 150 coins and shows the plain winner text, with no
        // diamond.
        GameLevelActivity replay = open(0);
        spell(replay);
        assertEquals(150, app.getUserMoney());
        assertEquals(level.getString(R.string.info_winner), winInfo(replay).getText().toString());
        assertEquals(View.GONE, replay.findViewById(R.id.imageViewDiamond).getVisibility());
    }

    @Test
    public void wrongAnswerDoesNotWinAndTheLastLevelHasNoNext() {
        GameLevelActivity level = open(0);
        tapWrongTile(level);
        // With the wrong tile in slot 0, spell fills slots 1 onward, so every slot is full but the
        // answer is wrong.
        spell(level);
        assertEquals(-1, level.solutionChars.indexOf(' '));
        // The win text view is only found after a win, so null means the full but wrong answer did
        // not win.
        assertNull(winInfo(level));

        DriverApp app = (DriverApp) RuntimeEnvironment.getApplication();
        int last = app.getLevelGames().size() - 1;
        GameLevelActivity lastLevel = open(last);
        spell(lastLevel);
        // On the last level the next button is INVISIBLE, keeping its space, rather than GONE.
        assertEquals(View.INVISIBLE, lastLevel.findViewById(R.id.buttonNextLevel).getVisibility());
    }

    @Test
    public void backLabelAndSystemBackReturnToTheMenu() {
        GameLevelActivity level = open(0);
        level.findViewById(R.id.buttonBack).performClick();
        assertEquals(GameMenuActivity.class.getName(), shadowOf(level).getNextStartedActivity().getComponent().getClassName());
        assertTrue(level.isFinishing());

        GameLevelActivity other = open(0);
        other.onBackPressed();
        assertEquals(GameMenuActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void leavingALevelSavesProgressThatANewStartRestores() {
        DriverApp app = (DriverApp) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GameLevelActivity.class).putExtra("gameLevelNumber", 0);
        ActivityController<GameLevelActivity> controller = Robolectric.buildActivity(GameLevelActivity.class, intent).setup();
        GameLevelActivity level = controller.get();
        // The hint methods are called directly, without the dialog, and they still charge coins,
        // as the total below shows.
        level.showOneLetter();
        level.showOneLetter();
        level.removeLetters();
        spell(level);
        // Pausing is what saves: the money is then zeroed and onCreate is run again, so the 85
        // coins and the level flags can only come from the preferences.
        controller.pause();

        app.setUserMoney(0);
        app.onCreate();
        assertEquals(100 - 15 - 15 - 35 + 50, app.getUserMoney());
        LevelGameGuessDoodles restored = app.getLevelGames().get(0);
        assertTrue(restored.isSolved() && restored.isDelLetters());
        assertFalse(app.getLevelGames().get(1).isLocked());
        assertTrue(app.getLevelGames().get(2).isLocked());

        GameLevelActivity again = open(0);
        // Opened letters come back at their saved indices, and the removed tiles stay removed.
        assertEquals(2, restored.getIndexShowCharacter().size());
        for (int opened : restored.getIndexShowCharacter()) {
            assertEquals((Character) restored.getAnswer(opened), again.solutionChars.get(opened));
        }
        for (char tile : again.alphabetChars) {
            assertTrue(tile == ' ' || restored.getAnswer().indexOf(tile) != -1);
        }
    }

    @Test
    public void randomTilesHoldEveryAnswerLetterAndFillUpToFourteen() {
        String alphabet = RuntimeEnvironment.getApplication().getString(R.string.alphabet);
        // The answer has five letters, T, O, B, E, E, so nine filler tiles make up the fourteen.
        List<Character> tiles = GameLevelActivity.getRandomCharacters("TO BEE", alphabet);
        assertEquals(14, tiles.size());
        for (char letter : "TOBEE".toCharArray()) {
            assertTrue(tiles.remove((Character) letter));
        }
        // The fillers are nine different letters, and none of them is a third E or a blank.
        assertEquals(9, new java.util.HashSet<>(tiles).size());
        assertFalse(tiles.contains('E') || tiles.contains(' '));

        // Sixteen answer letters give sixteen tiles, so fourteen is a minimum, not a cap.
        assertEquals(16, GameLevelActivity.getRandomCharacters("ABCDEFGH IJKLMNOP", alphabet).size());
    }
}
