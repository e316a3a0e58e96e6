/*
 * Shows every level of the shared DriverApp list in a grid and starts the one tapped. Each cell
 * gets the level number and a colour from the level's state. A tap on an open or solved cell
 * starts GameLevelActivity with the cell's position as the list index, then closes the menu.
 */
package jallerel.gamequizguessdoodles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import jallerel.gamequizguessdoodles.corehelper.DriverApp;
import jallerel.gamequizguessdoodles.corehelper.LevelGameGuessDoodles;
import jallerel.gamequizguessdoodles.corehelper.SoundManager;

/**
 * The launcher: lists the levels by number, locked, open and solved in their own colours. An open
 * level starts GameLevelActivity with its index in getLevelGames(); a locked one does nothing.
 */
public class GameMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_menu);

        DriverApp driverApp = (DriverApp) getApplication();
        GridView gridLevels = findViewById(R.id.gridLevels);
        // The cell layout is a TextView, so the default text, the item's toString, is replaced
        // below by the level number.
        gridLevels.setAdapter(new ArrayAdapter<LevelGameGuessDoodles>(this, R.layout.cell_char, driverApp.getLevelGames()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) super.getView(position, convertView, parent);
                LevelGameGuessDoodles level = getItem(position);
                cell.setText(Integer.toString(level.getLevel()));
                // Locked is checked before solved, so a level flagged both shows as locked.
                cell.setBackgroundResource(level.isLocked() ? R.color.level_locked
                        : level.isSolved() ? R.color.level_solved : R.color.level_open);
                return cell;
            }
        });

        gridLevels.setOnItemClickListener((parent, v, position, id) -> {
            // A locked level returns before the sound, so the tap gives no feedback at all.
            if (driverApp.getLevelGames().get(position).isLocked()) return;
            SoundManager.getInstance().playButtonPress();
            Intent levelActivity = new Intent(GameMenuActivity.this, GameLevelActivity.class);
            levelActivity.putExtra("gameLevelNumber", position);
            startActivity(levelActivity);
            // The menu finishes itself; going back from a level starts a new menu, which then
            // shows the changed locks and solves.
            finish();
        });
    }
}
