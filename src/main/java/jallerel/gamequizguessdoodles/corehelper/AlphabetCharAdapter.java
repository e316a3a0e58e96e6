package jallerel.gamequizguessdoodles.corehelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jallerel.gamequizguessdoodles.R;

/**
 * The letter tiles: one cell per char, where ' ' is a tile already used, shown empty.
 */
public class AlphabetCharAdapter extends ArrayAdapter<Character> {

    public AlphabetCharAdapter(Context context, List<Character> chars) {
        super(context, R.layout.cell_char, chars);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = super.getView(position, convertView, parent);
        cell.setBackgroundResource(getItem(position) == ' ' ? R.color.tile_used : R.color.tile);
        return cell;
    }
}
