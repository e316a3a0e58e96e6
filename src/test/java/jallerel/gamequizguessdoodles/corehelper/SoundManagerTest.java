/*
 * Checks through the sound pool's shadow which raw sounds were played. A button in the hints
 * dialog plays only the press sound, and winning the level plays the win sound.
 */
package jallerel.gamequizguessdoodles.corehelper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jallerel.gamequizguessdoodles.DialogHintsTest;
import jallerel.gamequizguessdoodles.GameLevelActivity;
import jallerel.gamequizguessdoodles.GameLevelActivityTest;
import jallerel.gamequizguessdoodles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    @Test
    public void tapsPlayThePressSoundAndAWinPlaysTheWinSound() {
        GameLevelActivity level = GameLevelActivityTest.open(0);
        // Reading the package-private soundPool needs this test to be in the corehelper package.
        ShadowSoundPool sounds = shadowOf(SoundManager.getInstance().soundPool);
        DialogHintsTest.press(DialogHintsTest.showHints(level), R.id.btnClose);
        assertTrue(sounds.wasResourcePlayed(R.raw.button_press));
        assertFalse(sounds.wasResourcePlayed(R.raw.win));

        // Spelling level 0 wins it, which plays the win sound.
        GameLevelActivityTest.spell(level);
        assertTrue(sounds.wasResourcePlayed(R.raw.win));
    }
}
