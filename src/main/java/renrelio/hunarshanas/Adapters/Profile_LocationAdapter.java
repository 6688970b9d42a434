/*
 * Lists Location choices and highlights the one whose ID matches the "locationID" preference:
 * colorPrimary for that row, loginBlack for the rest. Tapping a card stores that location's ID and
 * name in preferences through Helper, then calls getUserInfo on the owning Fragment_Profile. The
 * selection lives only in preferences. Each bind compares the row's ID against the stored value,
 * so the highlight follows whatever was stored last. addItems replaces the list with a copy and
 * rebinds every row.
 */
package renrelio.hunarshanas.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import renrelio.hunarshanas.Fragments.Fragment_Profile;
import renrelio.hunarshanas.Model.Location;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class Profile_LocationAdapter extends RecyclerView.Adapter<Profile_LocationAdapter.MyViewHolder> {

    private static final String OPENSANS_SEMIBOLD = "fonts/OpenSans-Semibold.ttf";
    private List<Location> locationList;
    private Context context;
    /**
     * The fragment whose getUserInfo is called after each selection.
     */
    Fragment_Profile fragment_profile;

    public void addItems(List<Location> locationList) {
        // Making a new list before addAll means the call replaces the rows rather than appending
        // to them, and the caller's list is copied.
        this.locationList = new ArrayList<>();
        this.locationList.addAll(locationList);
        notifyDataSetChanged();
    }

    public Profile_LocationAdapter(List<Location> locationList, Context context, Fragment_Profile fragment_profile) {
        this.fragment_profile = fragment_profile;
        this.locationList = locationList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_location, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        Location location = locationList.get(i);

        Typeface font_title = Typeface.createFromAsset(context.getAssets(), OPENSANS_SEMIBOLD);

        // The default of 0 applies when no location is stored, so then no row is highlighted
        // unless a location has ID 0. If the stored ID is 3, only the row with LocID 3 turns
        // colorPrimary.
        if (Helper.GetIntPref("locationID", 0, context) == locationList.get(i).getLocID()) {
            // Both branches set the text and the indicator colour, so a recycled row drops an old
            // highlight.
            myViewHolder.textView_location.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));;
            myViewHolder.location_view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            myViewHolder.textView_location.setTextColor(ContextCompat.getColor(context, R.color.loginBlack));;
            myViewHolder.location_view.setBackgroundColor(ContextCompat.getColor(context, R.color.loginBlack));
        }

        String locationTitle = locationList.get(i).getLocName();

        myViewHolder.textView_location.setText(locationTitle);
        myViewHolder.textView_location.setTypeface(font_title);

    }

    @Override
    public int getItemCount() {
        return locationList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView_location;
        CardView location_CardView;
        ImageView location_view;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            textView_location = itemView.findViewById(R.id.txt_location);
            location_CardView = itemView.findViewById(R.id.location_cardView);
            location_view = itemView.findViewById(R.id.location_view);

            // The listener is attached once per holder. Which row was tapped is resolved inside
            // onClick.
            location_CardView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // Only location_cardView has this listener, so the switch has a single case.
            switch (view.getId()) {
                case R.id.location_cardView:

                    // The position is read at click time, since this holder may have been rebound
                    // to another row. It has none while the list is relaid.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        break;
                    }
                    int locID = locationList.get(getAdapterPosition()).getLocID();
                    String locName = locationList.get(getAdapterPosition()).getLocName();

                    // Inserting Location ID in Preferences
                    Helper.InsertIntPref("locationID", locID, context);

                    // Inserting Location Name in Preferences
                    Helper.InsertStrPref("locationName", locName, context);

                    // Runs after both preferences have been written, so the new location is
                    // already stored when it is called.
                    fragment_profile.getUserInfo();

                    // Only the tapped row's views are recoloured here. Other rows take their
                    // colour from the preference the next time they are bound.
                    if (locID == Helper.GetIntPref("locationID", 0, context)) {
                        textView_location.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));;
                        location_view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    } else {
                        textView_location.setTextColor(ContextCompat.getColor(context, R.color.loginBlack));;
                        location_view.setBackgroundColor(ContextCompat.getColor(context, R.color.loginBlack));
                    }

            }
        }
    }


}
