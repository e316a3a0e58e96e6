/*
 * Loads the level list and the coin balance once when the application starts and keeps them in
 * memory for the activities, which read and change them through the getters and setters. Nothing
 * is written until one of the two save methods is called with the "UserSettingsApp" preferences.
 * After that, the saved JSON is read on the next start instead of assets/levels.json.
 */
package jallerel.gamequizguessdoodles.corehelper;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The application: holds the levels and the coin balance for every screen. Both are kept in
 * SharedPreferences "UserSettingsApp"; the level list shipped in assets/levels.json is read only
 * while nothing has been saved.
 */
public class DriverApp extends Application {

    /**
     * Coins the player starts with.
     */
    static final int startUserMoney = 100;

    /**
     * Gson needs the full generic type to build a List of LevelGameGuessDoodles; a plain
     * List.class would give maps instead of levels.
     */
    static final Type levelsType = new TypeToken<List<LevelGameGuessDoodles>>() {}.getType();

    List<LevelGameGuessDoodles> levelGames;
    int userMoney;

    @Override
    public void onCreate() {
        super.onCreate();
        SoundManager.init(this);

        SharedPreferences preferences = getSharedPreferences("UserSettingsApp", MODE_PRIVATE);
        String savedLevels = preferences.getString("levelGames", null);
        // Saved progress wins over the asset, and try-with-resources closes either reader; a
        // missing or unreadable asset stops the start with IllegalStateException.
        try (Reader levels = savedLevels != null ? new StringReader(savedLevels)
                : new InputStreamReader(getAssets().open("levels.json"), "UTF-8")) {
            levelGames = new Gson().fromJson(levels, levelsType);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        userMoney = preferences.getInt("userMoney", startUserMoney);
    }

    public List<LevelGameGuessDoodles> getLevelGames() {
        return levelGames;
    }

    public void updateLevelGame(int index, LevelGameGuessDoodles level) {
        levelGames.set(index, level);
    }

    public int getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(int userMoney) {
        this.userMoney = userMoney;
    }

    /**
     * Writes only the coins, while saveGameProgress writes the levels too; both use apply, so the
     * write finishes in the background.
     */
    public void saveUserMoney(SharedPreferences preferences) {
        preferences.edit().putInt("userMoney", userMoney).apply();
    }

    public void saveGameProgress(SharedPreferences preferences) {
        preferences.edit()
                .putString("levelGames", new Gson().toJson(levelGames))
                .putInt("userMoney", userMoney)
                .apply();
    }
}
