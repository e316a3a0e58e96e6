/*
 * Starts the app from the package manager's launch intent, as a launcher would, taps cells of the
 * level grid and checks the level screen a tap opens. Native graphics mode gives real pixels, so
 * savePicture stores each screen as a 480 by 800 PNG.
 */
package jallerel.gamequizguessdoodles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import jallerel.gamequizguessdoodles.corehelper.DriverApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would, and saves pictures of its screens under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameMenuActivityTest {

    static void savePicture(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 480 by 800 gives the same picture size whatever the
        // emulated screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream throws when target/ is missing under the working directory; PNG is
        // lossless, so the quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Builds a new menu each call and returns the intent the tap started, or null when the tapped
     * level started nothing, as for a locked one.
     */
    static Intent tapLevel(int position) {
        DriverApp app = (DriverApp) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity menu = Robolectric.buildActivity(GameMenuActivity.class, launch).setup().get();
        GridView levels = menu.findViewById(R.id.gridLevels);
        levels.performItemClick(null, position, position);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void launcherListsLevelsAndOpensOnlyUnlockedOnes() throws Exception {
        DriverApp app = (DriverApp) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent has to resolve to the menu, which makes it the launcher screen.
        assertEquals(GameMenuActivity.class.getName(), launch.getComponent().getClassName());
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class, launch).setup().get();
        GridView levels = menu.findViewById(R.id.gridLevels);
        assertEquals(app.getLevelGames().size(), levels.getCount());
        savePicture(menu, "screen-menu.png");

        // Level 1 starts locked, so its tap starts nothing.
        assertNull(tapLevel(1));
        Intent level = tapLevel(0);
        assertEquals(GameLevelActivity.class.getName(), level.getComponent().getClassName());
        assertEquals(0, level.getIntExtra("gameLevelNumber", -1));
    }

    @Test
    public void levelShowsNumberCoinsPictureSlotsAndTiles() throws Exception {
        // The level is built from the very intent the menu started, so the extra is read as in the
        // app.
        GameLevelActivity level = Robolectric.buildActivity(GameLevelActivity.class, tapLevel(0)).setup().get();
        // Index 0 shows level number 1 and the starting 100 coins.
        assertEquals("1", ((TextView) level.findViewById(R.id.textViewLevel)).getText().toString());
        assertEquals("100", ((TextView) level.findViewById(R.id.textViewUserMoney)).getText().toString());

        ImageView picture = level.findViewById(R.id.imageViewCharacterShadow);
        // The picture is not set at once; the loop idles the main looper and sleeps 50 ms a round,
        // giving up after 100 rounds, about 5 s.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(picture.getDrawable());

        String answer = level.currentLevel.getAnswer();
        // There is one slot per character of the answer, the space included, and that space shows
        // as '#'.
        assertEquals(answer.length(), ((GridView) level.findViewById(R.id.solution)).getCount());
        assertEquals((Character) '#', level.solutionChars.get(answer.indexOf(' ')));
        List<Character> tiles = new ArrayList<>(level.alphabetChars);
        assertTrue(((GridView) level.findViewById(R.id.characters)).getCount() >= 14);
        // Removing each found letter from a copy checks that repeated letters each have their own
        // tile.
        for (char letter : answer.replace(" ", "").toCharArray()) {
            assertTrue(tiles.remove((Character) letter));
        }
        savePicture(level, "screen-level.png");
    }
}
