/*
 * Shows the hints popup for one level, whose position in the level list reaches it through the
 * fragment arguments set by newInstance. When the view is created it reads that level from the
 * application-wide list in DriverApp and dims and disables hint buttons that cannot apply right
 * now. Each enabled button calls the matching method on the hosting GameLevelActivity, which
 * checks and charges coins and does the work, and then the dialog dismisses itself. The host must
 * be a GameLevelActivity and the application a DriverApp, because both are cast without checks.
 */
package jallerel.gamequizguessdoodles;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import jallerel.gamequizguessdoodles.corehelper.DriverApp;
import jallerel.gamequizguessdoodles.corehelper.LevelGameGuessDoodles;
import jallerel.gamequizguessdoodles.corehelper.SoundManager;

public class DialogHints extends DialogFragment implements View.OnClickListener {

    //индекс кнопки кликнутой в GridView
    int clickPosition;

    DriverApp driverApp;

    /**
     * Keeps the level index in the arguments bundle, which the framework restores when it
     * recreates the fragment; onViewCreated reads it back.
     */
    public static DialogHints newInstance(int clickPosition) {
        DialogHints fragmentHint = new DialogHints();
        Bundle args = new Bundle();
        args.putInt("clickPosition", clickPosition);
        fragmentHint.setArguments(args);
        return fragmentHint;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fragment_hints, container);
        // A transparent window background lets the layout's own background show, with no default
        // dialog frame around it.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        return v;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Falls back to level 0 if the argument is missing.
        clickPosition = getArguments().getInt("clickPosition", 0);

        view.findViewById(R.id.btnClose).setOnClickListener(this);
        view.findViewById(R.id.btnShowOneLetter).setOnClickListener(this);
        Button btnRemoveLetters = view.findViewById(R.id.btnRemoveCharacters);
        btnRemoveLetters.setOnClickListener(this);
        Button btnSkipLevel = view.findViewById(R.id.btnSkipLevel);
        btnSkipLevel.setOnClickListener(this);
        Button btnRewardedVideo = view.findViewById(R.id.btnRewersedVideo);
        btnRewardedVideo.setOnClickListener(this);


        driverApp = (DriverApp) getActivity().getApplication();
        LevelGameGuessDoodles currentLevel = driverApp.getLevelGames().get(clickPosition);

        //если в этом уровне уже использовали подсказку "удалить все буквы"
        if (currentLevel.isDelLetters() ){
            // An alpha of 0.6 marks the button as used up, and setClickable(false) stops onClick
            // from firing for it.
            btnRemoveLetters.setAlpha(0.6f);
            btnRemoveLetters.setClickable(false);
        }

        // Skip is blocked on the last level, because there is no next level to unlock; with 10
        // levels, position 9 gives 10 >= 10. It is also blocked when the next level is already
        // unlocked.
        if (clickPosition + 1 >= driverApp.getLevelGames().size() ){
            btnSkipLevel.setAlpha(0.6f);
            btnSkipLevel.setClickable(false);
        }
        else if (!driverApp.getLevelGames().get(clickPosition+1).isLocked()) {
            btnSkipLevel.setAlpha(0.6f);
            btnSkipLevel.setClickable(false);
        }


        //если видео игра не загрузилось, блокируем кнопку
        GameLevelActivity gameLevelActivity = (GameLevelActivity) getActivity();
        // isLoadedVideo() is true only between the rewarded ad's loaded and closed callbacks in
        // the activity.
        if (! gameLevelActivity.isLoadedVideo()){
            btnRewardedVideo.setAlpha(0.6f);
            btnRewardedVideo.setClickable(false);
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnShowOneLetter:
                ((GameLevelActivity) getActivity()).showOneLetter();
                getDialog().dismiss();
                break;

            case R.id.btnRewersedVideo:
                ((GameLevelActivity) getActivity()).showRewardedVideo();
                getDialog().dismiss();
                break;

            case R.id.btnRemoveCharacters:
                ((GameLevelActivity) getActivity()).removeLetters();
                getDialog().dismiss();
                break;

            case R.id.btnSkipLevel:
                ((GameLevelActivity) getActivity()).skipLevel();
                getDialog().dismiss();
                break;

            case R.id.btnClose:
                getDialog().dismiss();
                break;


            default:
                break;
        }

        // The press sound plays for every click, including close and unmatched ids, after the
        // dialog has been dismissed.
        SoundManager.getInstance().playButtonPress();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }

}
