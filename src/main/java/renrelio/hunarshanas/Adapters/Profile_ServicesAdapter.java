/*
 * Shows a user's own services as cards in a RecyclerView, each with its name in a semibold asset
 * font, a wage line and an image loaded with Glide. The adapter holds a list and a Context, and
 * onBindViewHolder reads the item at the row's position. A tap on the card is handled by the
 * holder itself. It reads the list at the current adapter position and opens EditService with that
 * item's location and service fields as extras. addItems swaps in a new list, so later binds and
 * clicks see only the new items.
 */
package renrelio.hunarshanas.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import renrelio.hunarshanas.Activity.EditService;
import renrelio.hunarshanas.Model.AllService;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class Profile_ServicesAdapter extends RecyclerView.Adapter<Profile_ServicesAdapter.MyViewHolder> {

    /**
     * Asset path that each bind reads through the Context's AssetManager.
     */
    private static final String OPENSANS_SEMIBOLD = "fonts/OpenSans-Semibold.ttf";
    private List<AllService> allservicelist;

    private Context context;

    public Profile_ServicesAdapter(List<AllService> allservicelist, Context context) {
        this.allservicelist = allservicelist;
        this.context = context;
    }

    /**
     * Builds a fresh ArrayList instead of keeping the caller's list, so later changes to
     * serviceList do not reach the adapter. The old items are dropped, not appended to. Passing
     * null throws from addAll.
     */
    public void addItems(List<AllService> serviceList) {
        allservicelist = new ArrayList<>();
        allservicelist.addAll(serviceList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Profile_ServicesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profileservices, parent, false);
        return new MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull Profile_ServicesAdapter.MyViewHolder holder, int position) {

        AllService services = allservicelist.get(position);
        // A new Typeface is created from the asset on every bind.
        Typeface type = Typeface.createFromAsset(context.getAssets(), OPENSANS_SEMIBOLD);

        String ServiceName = services.getSerName();
        // Joins currency, charges and charge unit; currency "Rs", charges 500 and unit "Hour" give
        // "Rs: 500/Hour".
        String Wage = services.getCurrency() + ": " + services.getCharges() + "/" + services.getPerCharges();
        String Image = services.getSerImage();

        holder.title.setText(ServiceName);
        holder.title.setTypeface(type);

        holder.amount.setText(Wage);

        // URL is the service image base with the item's image name appended. DiskCacheStrategy.ALL
        // keeps both the source and the transformed image on disk, so rebinding the same row need
        // not download again.
        Glide.with(context)
                .load(Helper.Service_Images_URL + Image)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).fitCenter())
                .into(holder.image);

    }

    @Override
    public int getItemCount() {
        return allservicelist.size();
    }

    /**
     * Inner class, not static, so onClick can reach the adapter's context and list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title, amount;
        private ImageView image;
        private CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.service_title);
            amount = itemView.findViewById(R.id.service_amount);
            image = itemView.findViewById(R.id.service_image);
            cardView = itemView.findViewById(R.id.service_cardView);

            // The listener is set once per holder, not once per bind, which is why onClick looks
            // the item up by position instead of capturing it.
            cardView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // Only the card's id is handled; a click from any other view id does nothing.
            switch (v.getId()) {

                case R.id.service_cardView:

                    // Read at click time, so the index matches the item the row shows now, not the
                    // one from when it was bound. It has none while the list is relaid.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        break;
                    }

                    // Extras are keyed by plain strings, so EditService has to read these exact
                    // names.
                    Intent intent = new Intent(context, EditService.class);
                    intent.putExtra("Location", allservicelist.get(pos).getLocName());
                    intent.putExtra("ServiceLocationID", allservicelist.get(pos).getUserSerLocID());
                    intent.putExtra("LocationID", allservicelist.get(pos).getLocID());
                    intent.putExtra("SubLocationID", allservicelist.get(pos).getSubLocID());
                    intent.putExtra("JobTitle", allservicelist.get(pos).getSerName());
                    intent.putExtra("Image", allservicelist.get(pos).getSerImage());
                    intent.putExtra("Charges", allservicelist.get(pos).getCharges());
                    context.startActivity(intent);
                    break;

            }

        }
    }
}
