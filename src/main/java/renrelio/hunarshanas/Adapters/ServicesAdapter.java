/*
 * Shows the service categories as tappable cards, each with its name in a semibold asset font and
 * an image loaded with Glide. Tapping a card opens ServiceWise_Activity with that service's id and
 * name. addItems replaces the held list with a fresh copy and refreshes every row. Each bind sets
 * a new click listener that captures the bound item, so a tap always opens the item the recycled
 * card currently shows.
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

import renrelio.hunarshanas.Activity.ServiceWise_Activity;
import renrelio.hunarshanas.Model.Service;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.MyViewHolder> {

    private static final String OPENSANS_SEMIBOLD = "fonts/OpenSans-Semibold.ttf";
    private List<Service> servicelist;

    private Context context;

    public ServicesAdapter(List<Service> servicelist,Context context) {
        this.servicelist = servicelist;
        this.context = context;
    }

    /**
     * Replaces rather than appends, so the previous items are dropped. Copying means later changes
     * to serviceList are not seen.
     */
    public void addItems(List<Service> serviceList) {
        servicelist = new ArrayList<>();
        servicelist.addAll(serviceList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_services, parent, false);
        return new MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Final so that the click listener below can capture this item.
        final Service services = servicelist.get(position);
        // A new Typeface is created from the asset on each bind.
        Typeface type = Typeface.createFromAsset(context.getAssets(), OPENSANS_SEMIBOLD);

        final String ServiceName = services.getSerName();

        holder.title.setText(ServiceName);
        holder.title.setTypeface(type);

        // The URL is the service image base plus the item's image name. DiskCacheStrategy.ALL
        // keeps source and transformed images on disk for rebinding.
        Glide.with(context)
                .load(Helper.Service_Images_URL + services.getSerImage())
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).fitCenter())
                .into(holder.image);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is read from the captured item at click time, not from the list by
                // position.
                int id = services.getSerID();
                Intent intent = new Intent(context, ServiceWise_Activity.class);
                intent.putExtra("ServiceID", id);
                intent.putExtra("ServiceName", ServiceName);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return servicelist.size();
    }

    /**
     * Only caches view lookups; data and the listener are set in onBindViewHolder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView image;
        private CardView cardView;

        MyViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.service_title);
            image = itemView.findViewById(R.id.service_image);
            cardView = itemView.findViewById(R.id.service_cardView);

        }
    }
}
