/*
 * Shows Service rows as cards whose checkbox follows each Service's selected flag, and lets a tap
 * on a card flip that flag. Binding reads getSelected() to set the checkbox, its visibility and
 * the highlighted background. The card click listener changes the same three view states, then
 * writes the new checked state back into the Service at the holder's current position. The list
 * can be appended to, pruned or replaced, and getServicelist returns it so the caller can read
 * which services are selected. Every list change rebinds all rows through notifyDataSetChanged.
 */
package renrelio.hunarshanas.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import renrelio.hunarshanas.Model.Service;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class AddServicesAdapter extends RecyclerView.Adapter<AddServicesAdapter.MyViewHolder> {

    private static final String OPENSANS_SEMIBOLD = "fonts/OpenSans-Semibold.ttf";

    private List<Service> servicelist;


    private Context context;

    public AddServicesAdapter(List<Service> servicelist, Context context) {
        this.servicelist = servicelist;
        this.context = context;
    }

    public void addItems(List<Service> servicelist) {
        // Appends to whichever list is currently held. That is the caller's own list until
        // addNewItems has run, so the caller's list grows too.
        this.servicelist.addAll(servicelist);
        notifyDataSetChanged();
    }

    public void removeItems(Service service) {
        // List.remove matches by equals. When nothing matches, the list is unchanged but every row
        // is still rebound.
        this.servicelist.remove(service);
        notifyDataSetChanged();
    }

    public void addNewItems(List<Service> servicelist) {
        // A new ArrayList means later addItems or removeItems calls change this copy, not the
        // caller's list. The Service objects themselves are shared, so flags set on click also
        // show in the caller's objects.
        this.servicelist = new ArrayList<>();
        this.servicelist.addAll(servicelist);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_add_services, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        Service services = servicelist.get(i);

        // The typeface is loaded from assets again on every bind.
        Typeface font_title = Typeface.createFromAsset(context.getAssets(), OPENSANS_SEMIBOLD);
        String serviceTitle = services.getSerName();
        myViewHolder.title.setText(serviceTitle);
        myViewHolder.title.setTypeface(font_title);
        // The checkbox is set from the model before the branch below, because that branch reads
        // isChecked() rather than the Service. A recycled holder still carries the previous row's
        // checked state until this line runs.
        myViewHolder.checkBox.setChecked(services.getSelected());
        myViewHolder.checkBox.setTag(servicelist.get(i));

        // Both branches set visibility and background, so a recycled holder never keeps the other
        // row's look. Resource 0 removes the background.
        if(!myViewHolder.checkBox.isChecked()) {
            myViewHolder.checkBox.setVisibility(View.GONE);
            myViewHolder.relativeLayout.setBackgroundResource(0);
        }else if(myViewHolder.checkBox.isChecked()) {
            myViewHolder.checkBox.setVisibility(View.VISIBLE);
            myViewHolder.relativeLayout.setBackgroundResource(R.drawable.rounded_corner_login);
        }


        // The image URL is Helper.Service_Images_URL followed by the service's image name. Both
        // original and transformed data are cached on disk.
        Glide.with(context)
                .load(Helper.Service_Images_URL + services.getSerImage())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter())
                .into(myViewHolder.image);
    }



    @Override
    public int getItemCount() {
        return servicelist.size();
    }

    /**
     * Returns the held list itself, not a copy, so the caller sees the selected flags written by
     * card clicks.
     */
    public List<Service> getServicelist(){
        return this.servicelist;
    }

    /**
     * A non-static inner class, so the click listener can reach servicelist directly.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView image;
        private CardView cardView;
        CheckBox checkBox;
        RelativeLayout relativeLayout;


        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.service_title);
            image = itemView.findViewById(R.id.service_image);
            cardView = itemView.findViewById(R.id.service_cardView);
            checkBox = itemView.findViewById(R.id.checkbox);
            relativeLayout = itemView.findViewById(R.id.relative_layout);

            // The views are toggled first, and the model is then set from checkBox.isChecked().
            // For example, tapping an unchecked card makes the box checked, visible and
            // highlighted, and then calls setSelected(true) on that row's Service.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!checkBox.isChecked()) {
                        checkBox.setChecked(true);
                        checkBox.setVisibility(View.VISIBLE);
                        relativeLayout.setBackgroundResource(R.drawable.rounded_corner_login);
                    }else if(checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        checkBox.setVisibility(View.GONE);
                        relativeLayout.setBackgroundResource(0);
                    }

                    // The position is read at click time rather than captured at bind, since this
                    // holder may now show a different row. It has none while the list is relaid.
                    int position = MyViewHolder.this.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        servicelist.get(position).setSelected(checkBox.isChecked());
                    }
                }
            });
        }
    }


}
