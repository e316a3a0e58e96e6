/*
 * Runs one level of a letter-guessing quiz. It shows the level's image, a row of answer slots and
 * a grid of letter tiles, and moves letters between slots and tiles on taps until the slots spell
 * the answer. The level's state lives on the level object from DriverApp's application-wide list:
 * solved and locked flags, the letters-removed flag and the indices opened by hints. onPause
 * writes it back and saves it. The hint methods are called from DialogHints; each checks the coin
 * balance, edits the two character lists and refreshes both adapters. A full match rewards a first
 * solve, unlocks the next level and swaps the tile grid for a win panel.
 */
package jallerel.gamequizguessdoodles;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import jallerel.gamequizguessdoodles.corehelper.AlphabetCharAdapter;
import jallerel.gamequizguessdoodles.corehelper.DriverApp;
import jallerel.gamequizguessdoodles.corehelper.LevelGameGuessDoodles;
import jallerel.gamequizguessdoodles.corehelper.SolutionCharAdapter;
import jallerel.gamequizguessdoodles.corehelper.SoundManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class GameLevelActivity extends AppCompatActivity {

    static final String TAG = "GameLevelActivity.class";

    /**
     * Hint prices in coins. Each hint compares balance minus price with zero before acting, so
     * these hints never take the balance below zero.
     */
    static final int priceOneLetter = 15;
    static final int priceRemoveLetters = 35;
    static final int priceSkipLevel = 50;
    static final int priceRewardedVideo = 25;

    /**
     * Paid only the first time a level is solved, and shown as "+50" on the win panel.
     */
    static final int reward_level = 50;

    /**
     * Position of this level in DriverApp's level list; it arrives as the "gameLevelNumber" extra
     * and is passed on to DialogHints.
     */
    int  clickPosition;
    LevelGameGuessDoodles currentLevel;
    DriverApp driverApp;

    //буквы, доступные игроку для выбора
    List<Character> alphabetChars;

    //буквы, выставленные в ячейки ответа
    List<Character> solutionChars;

    /**
     * The code edits alphabetChars and solutionChars directly and then calls notifyDataSetChanged
     * on these adapters to redraw.
     */
    AlphabetCharAdapter alphabetCharAdapter;
    SolutionCharAdapter solutionCharAdapter;

    //лейбл доступных монет для покупки подсказок
    TextView textUserCoins;

    SharedPreferences preferences;

    AdRequest mAdRequest;
    InterstitialAd mInterstitialAd;
    RewardedVideoAd mRewardedVideoAd;
    /**
     * Set by the rewarded-video listener when an ad loads and cleared when one closes; DialogHints
     * reads it to enable its video button.
     */
    boolean isLoadedVideo = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_level);

        //полноэкранный режим
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The same preferences file that onPause and onRewarded write progress and coins to.
        preferences = getSharedPreferences("UserSettingsApp", MODE_PRIVATE);

        // initAds looks up the banner view, so it must run after setContentView.
        initAds();

        // The extra is read as a Serializable and cast to int, so it must hold an Integer;
        // createWin and skipLevel put an int, which is boxed.
        clickPosition = (int) getIntent().getSerializableExtra("gameLevelNumber");
        driverApp = (DriverApp) getApplication();
        currentLevel = driverApp.getLevelGames().get(clickPosition);

        TextView textUserLevel = findViewById(R.id.textViewLevel);
        textUserLevel.setText(Integer.toString(currentLevel.getLevel()));

        textUserCoins = findViewById(R.id.textViewUserMoney);
        textUserCoins.setText(Integer.toString(driverApp.getUserMoney()));


        ImageView imageViewCharacterShadow = findViewById(R.id.imageViewCharacterShadow);
        // Level images are loaded from the app's assets, from the img folder.
        String imageAssets = "file:///android_asset/img/" + currentLevel.getImage();
        Glide.with(this).load(imageAssets).into(imageViewCharacterShadow);

        createCellsInGridView(currentLevel.getAnswer());


        TextView btnBack = findViewById(R.id.buttonBack);
        // The back button opens the menu and finishes this screen, so the level is not kept behind
        // the menu.
        btnBack.setOnClickListener(v -> {
            Intent menuActivity = new Intent(GameLevelActivity.this, GameMenuActivity.class);
            SoundManager.getInstance().playButtonPress();
            startActivity(menuActivity);
            finish();
        });

        ImageButton btnHints = findViewById(R.id.buttonHints);
        btnHints.setOnClickListener(v -> {

            FragmentManager fm = getSupportFragmentManager();
            // The dialog gets only the index and looks the level up itself in DriverApp.
            DialogHints dialogFragmentHint = DialogHints.newInstance(clickPosition);
            dialogFragmentHint.show(fm, "dialogFragmentHint");
            SoundManager.getInstance().playButtonPress();
        });

        Log.e(TAG, "answer = " + currentLevel.getAnswer());
    }



    private void initAds() {
        mAdRequest = new AdRequest.Builder().build();


        mInterstitialAd = new InterstitialAd(GameLevelActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.id_interstitial));
        mInterstitialAd.loadAd(mAdRequest);
        // The interstitial is loaded again each time one is closed, so one can be ready for the
        // next level change.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(mAdRequest);
            }
        });



        //подгтовка видео для получения монет
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before loadRewardVideo runs, so the loaded callback that sets
        // isLoadedVideo has a receiver.
        mRewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);

        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(mAdRequest);

        loadRewardVideo();
    }

    /**
      *в зависимости от ответа создает игровые ячейки
      * и обработчики нажатий на них
     **/
   private void createCellsInGridView(String answer) {

        GridView solutionGrid = findViewById(R.id.solution);
        GridView charsGrid = findViewById(R.id.characters);

        // In solutionChars, ' ' marks an empty slot and '#' marks a space in the answer, which the
        // player never fills. For example "CAT DOG" gives seven slots with '#' at position 3.
        solutionChars = new ArrayList<>();
        for (int i = 0; i < answer.length(); i++) {
            if (answer.charAt(i) == ' ') {
                solutionChars.add('#');
            }else{
                solutionChars.add(' ');
            }
        }
        // The opened indices are passed so the adapter can treat hint-opened slots apart from the
        // rest.
        solutionCharAdapter = new SolutionCharAdapter(getApplicationContext(), solutionChars, currentLevel.getIndexShowCharacter());
        solutionGrid.setAdapter(solutionCharAdapter);

        alphabetChars = getRandomCharacters(answer, getString(R.string.alphabet));
        alphabetCharAdapter = new AlphabetCharAdapter(getApplicationContext(), alphabetChars);
        charsGrid.setAdapter(alphabetCharAdapter);


        // This replays hints bought earlier for this level, moving those letters from tiles into
        // their slots, and it also runs checkWinCondition.
        showingOpenLetters();

        // The letters-removed flag stays set on the level, so reopening the level removes the
        // surplus tiles again.
        if (currentLevel.isDelLetters()) {
            settingRemoveCharacters();
        }

        charsGrid.setOnItemClickListener((parent, v, position, id) -> {
            Character selectedChar = alphabetChars.get(position);
            // The tapped letter goes into the first empty slot from the left; '#' slots are not '
            // ', so they are skipped.
            int selectedIndex = solutionChars.indexOf(' ');

            Log.e(TAG,"charsGrid: " + alphabetChars);
            Log.e(TAG,"charsGrid: " + selectedIndex);

            // not found? just return!
            if (selectedIndex == -1) return;

            solutionChars.set(selectedIndex, selectedChar);
            // The tile is left blank rather than removed, so tile positions in the grid stay
            // fixed.
            alphabetChars.set(position, ' ');

            solutionCharAdapter.notifyDataSetChanged();
            alphabetCharAdapter.notifyDataSetChanged();

            SoundManager.getInstance().playButtonPress();

            checkWinCondition();
        });
        solutionGrid.setOnItemClickListener((parent, v, position, id) -> {
            Log.e("TAG", "solutionGrid Click(" + position + "): ");
            Character selectedChar = solutionChars.get(position);
            // Taps on space markers or empty slots do nothing, and hint-opened slots cannot be
            // emptied.
            if (selectedChar == '#' || selectedChar == ' ') {
                return;
            }
            if(currentLevel.getIndexShowCharacter().contains(position))
            {
                return;
            }
            // The letter goes back into the first blank tile, which may not be the tile it came
            // from.
            int emptyIndex = alphabetChars.indexOf(' ');
            alphabetChars.set(emptyIndex, selectedChar);
            solutionChars.set(position, ' ');

            solutionCharAdapter.notifyDataSetChanged();
            alphabetCharAdapter.notifyDataSetChanged();

            SoundManager.getInstance().playButtonPress();

            Log.e("Log.LevelActivity", "solutionGrid Click(" + position + "): " + selectedChar);

        });
    }


    /**
      * проверка игровым уровнем на победу, если игрок победы вспоминает приз.
      * если обчительного победы вспоминается уведомление об успешном заверщение игрового уровня
    **/
    private void checkWinCondition() {
        Log.e("Log.LevelActivity", "checkWinCondition: ");
        // Rebuilds the word from the slots, turning '#' back into a space. An empty slot also adds
        // a space, but it sits where the answer has a letter, so an incomplete word never matches.
        StringBuilder check = new StringBuilder();
        for (Character i : solutionChars) {
            if(i != '#'){
                check.append(i);
            }
            else{
                check.append(' ');
            }
        }
        if (currentLevel.getAnswer().equals(check.toString())) {

            // Coins are paid only when the level was not yet solved; replaying a solved level
            // shows the plain win message instead.
            boolean isOneWin = false;
            if ( driverApp.getLevelGames().get(clickPosition).isSolved() == false ){
                driverApp.getLevelGames().get(clickPosition).setSolved(true);
                driverApp.setUserMoney(driverApp.getUserMoney() + reward_level );
                textUserCoins.setText(Integer.toString(driverApp.getUserMoney()));
                isOneWin = true;
            }


            boolean isNextLevel = false;
            // The next level is unlocked on every win if one exists, and isNextLevel decides
            // whether the next-level button is shown.
            if (clickPosition + 1 < driverApp.getLevelGames().size()) {
                driverApp.getLevelGames().get(clickPosition + 1).setLocked(false);
                isNextLevel = true;
            }

            SoundManager.getInstance().playSoundWin();
            createWin(isOneWin, isNextLevel);
        }
        Log.e("Log.LevelActivity", "checkWinCondition: " + solutionChars.toString());
    }

    /**
     * уведомление об успешном прохождения игрового уровня,
     * если award = true - пользователь получил приз за выполнение уровня
    **/
    private void createWin(boolean award, boolean isNextLevel){

        GridView charsGrid = findViewById(R.id.characters);
        GridView solutionGrid = findViewById(R.id.solution);
        ImageButton btnHints = findViewById(R.id.buttonHints);

        // Play stops by hiding the tiles and clearing the slot and hint listeners.
        charsGrid.setVisibility(LinearLayout.GONE);
        solutionGrid.setOnItemClickListener(null);
        btnHints.setOnClickListener(null);
        btnHints.setVisibility(LinearLayout.GONE);


        LinearLayout lineLayoutContent = findViewById(R.id.line_content);
        // The panel is inflated with no parent and then added to line_content at the end of the
        // method.
        LinearLayout answerWin = (LinearLayout) getLayoutInflater().inflate(R.layout.linearlayout_win_level, null);
        TextView btnNextLevel = answerWin.findViewById(R.id.buttonNextLevel);
        TextView textViewWin = answerWin.findViewById(R.id.textViewInfo);
        ImageView imageViewDiamond = answerWin.findViewById(R.id.imageViewDiamond);

        if (award == true){
            String msg = "+" + Integer.toString(reward_level);
            textViewWin.setText(msg);
            imageViewDiamond.setVisibility(ImageView.VISIBLE);

        }
        else {
            textViewWin.setTextSize(28f);
            String msg = getResources().getString(R.string.info_winner);
            textViewWin.setText(msg);
            imageViewDiamond.setVisibility(ImageView.GONE);

        }
        if (isNextLevel == true) {
            btnNextLevel.setVisibility(TextView.VISIBLE);
            btnNextLevel.setOnClickListener(v -> {
                Intent nextLevelActivity = new Intent(GameLevelActivity.this, GameLevelActivity.class);
                // The next level runs in a new instance of this activity, with the index plus one.
                nextLevelActivity.putExtra("gameLevelNumber", clickPosition + 1);
                startActivity(nextLevelActivity);
                finish();
                SoundManager.getInstance().playButtonPress();

                // The interstitial is shown only if it has already loaded; otherwise the level
                // changes without an ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                finish();
            });
        }
        else {
            btnNextLevel.setVisibility(TextView.INVISIBLE);

        }

        lineLayoutContent.addView(answerWin);

    }

    /**
     *  перемешивание игровых ячейке GridView
     *  list  - пустой список
     *  answer - содержит решение уровня
     *  gameAlphabet - расходуемый игровой алфавит
    **/
    public static List<Character> getRandomCharacters(String answer, String gameAlphabet) {
        // Builds the tile set: every non-space answer letter, repeats included, padded with
        // distinct random alphabet letters that are not already in the list, then shuffled. For
        // example "CAT DOG" gives 6 letters plus 8 random ones, making 14 tiles.
        Random rand = new Random();
        List<Character> list = new ArrayList<>();
        List<Character> alphabet = new ArrayList<>();
        for (char letter : gameAlphabet.toCharArray()) {
            alphabet.add(letter);
        }
        String answerWithoutSpaces = answer.replaceAll("\\s+", "");
        // The tile count is the answer's letter count, but never below 14; a 16-letter answer gets
        // no padding.
        int maxLetters = answerWithoutSpaces.length() > 14 ? answerWithoutSpaces.length() : 14;
        for (char letter : answer.toCharArray()) {
            if (letter != ' ') {
                list.add(letter);
            }
        }
        // The padding loop ends only if the alphabet has enough letters outside the list to reach
        // maxLetters.
        while (list.size() < maxLetters) {
            char luckyLetter = alphabet.get(rand.nextInt(alphabet.size()));
            if (!list.contains(luckyLetter)) {
                list.add(luckyLetter);
            }
        }
        Collections.shuffle(list);
        Log.e("Log.Letter.class", "getRandomCharacters: " + list.toString());
        return list;
    }




    //подсказка №1
    public void skipLevel(){
        // Costs 50 coins, unlocks the next level and opens it; the current level is not marked
        // solved. DialogHints offers this only when a next level exists and is still locked.
        if(driverApp.getUserMoney() - priceSkipLevel >= 0){
            driverApp.setUserMoney(driverApp.getUserMoney() - priceSkipLevel);
            textUserCoins.setText(Integer.toString(driverApp.getUserMoney()));

            driverApp.getLevelGames().get(clickPosition + 1).setLocked(false);

            Intent nextLevelActivity = new Intent(GameLevelActivity.this, GameLevelActivity.class);
            nextLevelActivity.putExtra("gameLevelNumber", clickPosition + 1);
            startActivity(nextLevelActivity);

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

            finish();
        }
        else {
            // When coins are short, nothing changes and a toast is shown.
            Toast.makeText(this, getString(R.string.toast_msg_notcoin), Toast.LENGTH_LONG).show();
        }
    }
    //подсказка №2
    public void removeLetters(){
            if( driverApp.getUserMoney() - priceRemoveLetters >= 0){
                // The removal runs before the flag is set. The flag makes createCellsInGridView
                // repeat the removal when the level is reopened, and it makes DialogHints disable
                // the button.
                settingRemoveCharacters();

                //запоминаем что пользователь удалял буквы
                currentLevel.setDelLetters(true);

                driverApp.setUserMoney(driverApp.getUserMoney() - priceRemoveLetters);
                textUserCoins.setText(Integer.toString(driverApp.getUserMoney()));
            }
            else {
                Toast.makeText(this, getString(R.string.toast_msg_notcoin), Toast.LENGTH_LONG).show();
            }
    }

    /**
     * если такого элемента нет в этом в этом списке
     * тогда устанавливаеться элемент с occures с значением " "
     */
    private void settingRemoveCharacters(){
        // Blanks every tile whose letter appears nowhere in the answer. getRandomCharacters pads
        // only with letters missing from the answer, so the tiles left are the answer letters not
        // yet placed.
        for (int i = 0; i < alphabetChars.size(); i++) {
            if(currentLevel.getAnswer().contains(alphabetChars.get(i).toString())){
                continue;
            }
            else{
                alphabetChars.set(i, ' ');
            }
        }
        // Slots holding a wrong letter are cleared, and that letter is dropped rather than
        // returned to the tiles; '#' slots are skipped so the spaces stay marked.
        for (int i = 0; i < solutionChars.size(); i++) {
            if(solutionChars.get(i) == '#'){
                continue;
            }
            if(currentLevel.getAnswer().contains(solutionChars.get(i).toString())){
                continue;
            }
            else{
                solutionChars.set(i, ' ');
            }
        }
        solutionCharAdapter.notifyDataSetChanged();
        alphabetCharAdapter.notifyDataSetChanged();
    }

    //подсказка №3
    public void showOneLetter(){
        if(driverApp.getUserMoney() - priceOneLetter >= 0){

            List<Integer> candidates = new ArrayList<>();
            // Candidates are the letter positions of the answer that no hint has opened yet.
            for (int i = 0; i < currentLevel.getAnswer().length(); i++) {
                if (currentLevel.getAnswer(i) == ' ')continue;
                if (currentLevel.getIndexShowCharacter().contains(i)) continue;
                candidates.add(i);
            }

            Collections.shuffle(candidates);
            Random rand = new Random();
            int selectedLeter = candidates.get(rand.nextInt(candidates.size()));

            // The index is recorded on the level, so it is saved in onPause and replayed by
            // showingOpenLetters on later visits.
            currentLevel.addIndexCharacter(selectedLeter);

            showingOpenLetters();

            // The coins are deducted after the letter is shown and the win has been checked.
            driverApp.setUserMoney(driverApp.getUserMoney() - priceOneLetter);
            textUserCoins.setText(Integer.toString(driverApp.getUserMoney()));
        }
        else{
            Toast.makeText(this, getString(R.string.toast_msg_notcoin), Toast.LENGTH_LONG).show();
        }
    }
    /**
     *  делаем видимыми буквы если они уже открыты
     */
    private void showingOpenLetters() {
        // This goes over all opened indices, including earlier ones. For each one it returns any
        // letter already in that slot to a free tile. It then removes one copy of the correct
        // letter from play: from a slot that no hint opened if it is only there, otherwise from
        // the alphabet. Finally it writes the correct letter into the slot.
        Iterator<Integer> indexLetter = currentLevel.getIndexShowCharacter().iterator();
        while (indexLetter.hasNext()) {
            int i = indexLetter.next();

            // Example: answer "CAT", slots ['A','C',' '] and index 1 opened. 'C' goes back to a
            // blank tile, the unopened slot 0 holds the only 'A' left and no tile has one, so slot
            // 0 is cleared. Slot 1 becomes 'A', leaving [' ','A',' '].
            if(solutionChars.get(i) != ' ')
            {
                int currentEmpty =  alphabetChars.indexOf(' ');
                alphabetChars.set(currentEmpty, solutionChars.get(i));
            }
            int selectedLetterSol = -1;
            for (int j = 0; j < solutionChars.size() && selectedLetterSol == -1; j++) {
                if (solutionChars.get(j) == currentLevel.getAnswer(i) && !currentLevel.getIndexShowCharacter().contains(j)) {
                    selectedLetterSol = j;
                }
            }
            int selectedLetterAlph = alphabetChars.indexOf(currentLevel.getAnswer(i));

            if (selectedLetterSol != -1 && selectedLetterAlph == -1 ){
                solutionChars.set(selectedLetterSol, ' ');
            }
            else {
                alphabetChars.set(selectedLetterAlph, ' ');
            }
            solutionChars.set(i, currentLevel.getAnswer(i));
        }
        // The adapter's indexChars field is set directly, so the slots show the current set of
        // opened indices.
        solutionCharAdapter.indexChars = currentLevel.getIndexShowCharacter();
        solutionCharAdapter.notifyDataSetChanged();
        alphabetCharAdapter.notifyDataSetChanged();
        // A hint can complete the word, so the win is checked here as well.
        checkWinCondition();
    }

    /**
     * Read by DialogHints to decide whether the video hint is enabled.
     */
    public boolean isLoadedVideo(){
        return this.isLoadedVideo;
    }

    //подсказка №4
    public void showRewardedVideo(){

        // If no video has loaded, the call does nothing and no coins are given.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    /**
     * загрузка видео для получения монет
     */
    private void loadRewardVideo() {
        // Uses the rewarded unit id from the string resources and the shared mAdRequest.
        mRewardedVideoAd.loadAd(getString(R.string.id_rewarded_video),
                mAdRequest);

    }

    //*callback для видео рекламы
    private RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            isLoadedVideo = true;
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Once a video has been shown it cannot be shown again, so the flag is cleared and a
            // new one is requested.
            isLoadedVideo = false;
            loadRewardVideo();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // Each watched video pays priceRewardedVideo, which is 25 coins, and the balance is
            // saved right away.
            driverApp.setUserMoney(driverApp.getUserMoney() + priceRewardedVideo);
            textUserCoins.setText(Integer.toString(driverApp.getUserMoney()));
            driverApp.saveUserMoney(preferences);
            Log.e("onRewarded", "+25 coins");
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {

        }

        @Override
        public void onRewardedVideoCompleted() {

        }

    };

    //вернутся до игрового меню
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen; the menu is then started explicitly so the
        // player always lands on it.
        super.onBackPressed();
        startActivity(new Intent(this, GameMenuActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        // Runs on every pause. The current level object is written back into DriverApp's list
        // first, and only then is the whole list saved, so solved, locked and hint changes made
        // here are stored.
        super.onPause();

        //обновляем уровень
        driverApp.updateLevelGame(this.clickPosition, this.currentLevel);

        //обновляем массив с уровнями
        driverApp.saveGameProgress(preferences);
    }

    @Override
    protected void onDestroy() {
        // The rewarded-video instance is shared and holds this screen's listener, so it and the
        // banner are released when the screen goes.
        mRewardedVideoAd.destroy(this);
        ((AdView) findViewById(R.id.adView)).destroy();
        super.onDestroy();
    }

}
