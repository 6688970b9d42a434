/*
 * Backs a spinner of sub-locations, showing each entry's name in a semibold asset font on both the
 * closed view and the drop-down rows. The list given to the constructor is handed to ArrayAdapter
 * and is also kept for count, item and label lookups. Views come from ArrayAdapter's getView and
 * getDropDownView and are then relabeled. Position 0 is colored with the primary color and
 * reported as disabled, while every other entry gets a white background.
 */
package renrelio.hunarshanas.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import renrelio.hunarshanas.Model.SubLocation;
import renrelio.hunarshanas.R;

import java.util.List;

public class Spinner_Adapter extends ArrayAdapter<SubLocation> {

    private static final String OPENSANS_SEMIBOLD = "fonts/OpenSans-Semibold.ttf";
    private List<SubLocation> values;
    private Context context;

    public Spinner_Adapter(@NonNull Context context, int textViewResourceId,  @NonNull List<SubLocation> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.values = objects;
    }

    /**
     * Count and items come straight from the constructor's list, so its changes appear after
     * notifyDataSetChanged.
     */
    public int getCount() {
        return values.size();
    }

    public SubLocation getItem(int position) {
        return values.get(position);
    }

    /**
     * The position itself serves as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // The layout passed to the constructor must be a bare TextView, or this cast fails.
        TextView label = (TextView) super.getView(position,convertView,null);
        Typeface type = Typeface.createFromAsset(context.getAssets(), OPENSANS_SEMIBOLD);
        label.setTypeface(type);

        // The first entry acts as a highlighted, non-selectable header
        if (position == 0) {

            label.setText(values.get(position).getSubLocName());
            // Both branches set the same name, and only the background color differs.
            label.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        }
        else if(position != 0){
            label.setText(values.get(position).getSubLocName());
            label.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {

        // Drop-down rows are styled the same way, so the first entry also stands out in the open
        // list.
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        Typeface type = Typeface.createFromAsset(context.getAssets(), OPENSANS_SEMIBOLD);
        label.setTypeface(type);

        if (position == 0) {

            label.setText(values.get(position).getSubLocName());
            label.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        }
        else if(position != 0){
            label.setText(values.get(position).getSubLocName());
            label.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return label;
    }

    @Override
    public boolean isEnabled(int position) {

        // Returning false stops the user from picking the first entry in the drop-down.
        if (position == 0) {
            return false;
        } else {
            return true;
        }
    }
}
