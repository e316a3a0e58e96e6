package jallerel.gamequizguessdoodles.corehelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jallerel.gamequizguessdoodles.R;

/**
 * The answer slots: one cell per char, where '#' is the gap between words, ' ' an empty slot, and
 * a letter whose index is in indexChars was opened by a hint.
 */
public class SolutionCharAdapter extends ArrayAdapter<Character> {

    public List<Integer> indexChars;

    public SolutionCharAdapter(Context context, List<Character> chars, List<Integer> indexChars) {
        super(context, R.layout.cell_char, chars);
        this.indexChars = indexChars;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) super.getView(position, convertView, parent);
        char slot = getItem(position);
        if (slot == '#') {
            cell.setText("");
            cell.setBackgroundResource(0);
        } else if (slot == ' ') {
            cell.setBackgroundResource(R.color.slot_empty);
        } else {
            cell.setBackgroundResource(indexChars.contains(position) ? R.color.slot_opened : R.color.slot_placed);
        }
        return cell;
    }
}
