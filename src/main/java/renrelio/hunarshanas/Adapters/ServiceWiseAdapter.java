/*
 * Shows the providers of one service as cards. Each card has a name, sub-location, a shortened
 * phone number, the service name, a job count, a rating bar, a note and a circular image loaded
 * with Picasso. Each bind copies the item's fields into final locals that a new click listener
 * captures. A tap passes them to DetailActivity, including the full phone number and the image URL
 * chosen at bind time. addItems appends to whatever list the adapter holds, while updateList swaps
 * in a new copy that is detached from the caller's list.
 */
package renrelio.hunarshanas.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import renrelio.hunarshanas.Activity.DetailActivity;
import renrelio.hunarshanas.Model.ServiceWiseData;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ServiceWiseAdapter extends RecyclerView.Adapter<ServiceWiseAdapter.MyViewHolder> {

    private List<ServiceWiseData> serviceWiseList ;
    private Context context;

    public ServiceWiseAdapter(Context context, List<ServiceWiseData> serviceWiseList) {

        this.context = context;
        this.serviceWiseList = serviceWiseList;

    }

    /**
     * Appends and rebinds every row. While the constructor's list is still held, the caller's list
     * grows as well.
     */
    public void addItems(List<ServiceWiseData> locList) {
        serviceWiseList.addAll(locList);
        notifyDataSetChanged();
    }

    /**
     * Copies into a fresh ArrayList, so the caller can reuse or clear serviceList without changing
     * what is shown.
     */
    public void updateList(List<ServiceWiseData> serviceList) {
        serviceWiseList = new ArrayList<>();
        serviceWiseList.addAll(serviceList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_dashboard,viewGroup,false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

        // These are final locals because the click listener created below captures them; they hold
        // this position's values at bind time.
        final String Name = serviceWiseList.get(i).getFullName();
        final String Location = serviceWiseList.get(i).getLocName();
        final String subLocation = serviceWiseList.get(i).getSubLocName();
        // Math.round turns the id into an int for the extra, rounding halves up, so 7.5 would
        // become 8.
        final int LocationServiceID = Math.round(serviceWiseList.get(i).getUserSerLocID());
        final String phoneno = serviceWiseList.get(i).getUNo();
        final String occupation = serviceWiseList.get(i).getSerName();
        // The rating passes through its string form to a Float, which is both shown on the bar and
        // sent as an extra.
        final Float Rating_Bar = Float.parseFloat(String.valueOf(serviceWiseList.get(i).getRating()));
        final int Jobs = serviceWiseList.get(i).getJobs();
        final String Description = serviceWiseList.get(i).getNote();
        final String currency = serviceWiseList.get(i).getCurrency();
        final Float Wage = serviceWiseList.get(i).getcAmount();
        final String perCharges = serviceWiseList.get(i).getChargesType();
        // Declared without a value so that each image branch below assigns it exactly once,
        // letting the listener capture it.
        final String Profile_Image;
        final int LocationID = Math.round(serviceWiseList.get(i).getUserSerLocID());

        // Only the shown number is shortened; the full one is passed on
        String displayPhone = phoneno;
        // More than ten characters get "...". "12345678901" shows as "1234567890...", and exactly
        // "1234567890" shows whole.
        if(phoneno.length() > 10)
        {
            displayPhone = phoneno.substring(0,10) + "...";
        }

        myViewHolder.titlename.setText(Name);
        myViewHolder.location.setText(subLocation);
        myViewHolder.phoneno.setText(displayPhone);
        myViewHolder.occupation.setText(occupation);
        // The job count appears in parentheses, so 12 jobs shows as "(12)".
        myViewHolder.txtrating.setText("("+Jobs+")");
        myViewHolder.ratingBar.setRating(Rating_Bar);
        myViewHolder.desc.setText(Description);

        // With no user image, it falls back to a placeholder named after the service. Spaces are
        // removed and "-PH.png" is appended, so "Home Cleaning" requests "HomeCleaning-PH.png"
        // from the service image base.
        if (serviceWiseList.get(i).getUImage() == null) {

            String serviceImageName = serviceWiseList.get(i).getSerName().replace(" ", "");
            Profile_Image = Helper.Service_Images_URL + serviceImageName + "-PH.png";
            Picasso.get()
                    .load(Profile_Image)
                    .transform(new CropCircleTransformation())
                    .placeholder(R.drawable.ic_user)
                    .into(myViewHolder.image_profile);
        }
        else
        {
            // Otherwise the user's own image is loaded from the general images base; this URL is
            // also sent as an extra.
            Profile_Image = Helper.Images_URL + serviceWiseList.get(i).getUImage();
            Picasso.get()
                    .load(Profile_Image)
                    .transform(new CropCircleTransformation())
                    .placeholder(R.drawable.ic_user)
                    .into(myViewHolder.image_profile);
        }

        // A new listener is set on every bind and replaces the one from the row's previous item,
        // so a recycled card opens the item it now shows.
        myViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Extras are keyed by plain strings that DetailActivity has to read by the same
                // names. Mixed types such as int, Float and String are stored as given.
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("LocId", LocationID);
                intent.putExtra("Name", Name);
                intent.putExtra("Location", Location);
                intent.putExtra("SubLocation", subLocation);
                intent.putExtra("LocationServID", LocationServiceID);
                intent.putExtra("phoneno", phoneno);
                intent.putExtra("Rating_Bar", Rating_Bar);
                intent.putExtra("Jobs", Jobs);
                intent.putExtra("Description", Description);
                intent.putExtra("Currency", currency);
                intent.putExtra("Per_Charges", perCharges);
                intent.putExtra("Wage", Wage);
                intent.putExtra("Occupation", occupation);
                intent.putExtra("Profile_Image", Profile_Image);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return serviceWiseList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView titlename,location, phoneno, occupation, txtrating, desc;
        CardView cardView;
        RatingBar ratingBar;
        ImageView image_profile;

        private MyViewHolder(View v) {
            super(v);

            titlename = itemView.findViewById(R.id.txt_name);
            location = itemView.findViewById(R.id.txt_location);
            phoneno = itemView.findViewById(R.id.txt_phoneno);
            image_profile = itemView.findViewById(R.id.dash_img);
            occupation = itemView.findViewById(R.id.txt_occupation);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            txtrating = itemView.findViewById(R.id.txt_rating);
            cardView = itemView.findViewById(R.id.servicevice_cardView);
            desc = itemView.findViewById(R.id.txt_desc);

        }
    }
}
