package jallerel.gamequizguessdoodles.corehelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One level: its number, its picture in assets/img/ and its answer, with what the player has done
 * in it. Saved and restored by DriverApp.
 */
public class LevelGameGuessDoodles {

    int level;
    String image;
    String answer;

    //индексы букв ответа, открытых подсказкой
    List<Integer> indexShowCharacter = new ArrayList<>();

    boolean delLetters;
    boolean solved;
    boolean locked;

    public int getLevel() {
        return level;
    }

    public String getImage() {
        return image;
    }

    public String getAnswer() {
        return answer;
    }

    public char getAnswer(int index) {
        return answer.charAt(index);
    }

    public List<Integer> getIndexShowCharacter() {
        return indexShowCharacter;
    }

    public void addIndexCharacter(int index) {
        indexShowCharacter.add(index);
    }

    public boolean isDelLetters() {
        return delLetters;
    }

    public void setDelLetters(boolean delLetters) {
        this.delLetters = delLetters;
    }

    public boolean isSolved() {
        return solved;
    }

    public void setSolved(boolean solved) {
        this.solved = solved;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
