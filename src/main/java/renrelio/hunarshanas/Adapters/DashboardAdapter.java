/*
 * Lists DashboardData entries as provider cards and opens DetailActivity with an entry's fields
 * when its card is tapped. onBindViewHolder first reads the fields into final locals. It then
 * fills the row's text, rating and circular profile image. Last, it sets a new click listener that
 * captures those locals, so the intent carries the values of the entry bound at that moment. The
 * profile image is the user's own image when one is set, and otherwise a placeholder image derived
 * from the service name. addItems appends to the list given to the constructor and rebinds every
 * row.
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
import renrelio.hunarshanas.Model.DashboardData;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;

import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.MyViewHolder> {

    private List<DashboardData> dashboardDataList;

    private Context context;

    public DashboardAdapter(List<DashboardData> dashboardDataList, Context context) {
        this.dashboardDataList = dashboardDataList;
        this.context = context;
    }

    public void addItems(List<DashboardData> dashboardDataList) {
        this.dashboardDataList.addAll(dashboardDataList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_dashboard, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

        final String Name = dashboardDataList.get(i).getFullName();
        final String Location = dashboardDataList.get(i).getLocName();
        final String SubLocation = dashboardDataList.get(i).getSubLocName();
        // This and LocationID both come from getUserSerLocID(), so the "LocId" and
        // "LocationServID" extras carry the same number. A null ID would throw
        // NullPointerException at intValue().
        final int LocationServiceID = dashboardDataList.get(i).getUserSerLocID().intValue();

        final String uno = dashboardDataList.get(i).getUNo();
        String phoneno = uno;
        // Only the displayed number is shortened. A 12-character value keeps its first 10 and
        // gains "...", and a value of exactly 10 is shown whole. The full number still goes into
        // the "phoneno" extra.
        if (phoneno.length() > 10)
            phoneno = uno.substring(0, 10) + "...";

        final String occupation = dashboardDataList.get(i).getSerName();
        // The rating is turned into text and parsed back into a Float, so a rating of 4.5 becomes
        // 4.5f. Charges are converted the same way for Wage.
        final Float Rating_Bar = Float.parseFloat(String.valueOf(dashboardDataList.get(i).getRating()));
        final int Jobs = dashboardDataList.get(i).getJobs();
        final String Description = dashboardDataList.get(i).getNote();
        final String Currency = dashboardDataList.get(i).getCurrency();
        final Float Wage = Float.parseFloat(String.valueOf(dashboardDataList.get(i).getCharges()));
        final int LocationID = dashboardDataList.get(i).getUserSerLocID().intValue();
        final String Per_Charges = dashboardDataList.get(i).getPerCharges();

        myViewHolder.titlename.setText(Name);
        // The row shows only SubLocation. Location is read solely for the intent extras.
        myViewHolder.location.setText(SubLocation);
        myViewHolder.phoneno.setText(phoneno);
        myViewHolder.occupation.setText(occupation);
        myViewHolder.ratingBar.setRating(Rating_Bar);
        // The job count is shown in parentheses beside the stars, so 12 jobs displays as "(12)".
        myViewHolder.txt_rating.setText("(" + Jobs + ")");
        myViewHolder.desc.setText(Description);

        // Final and assigned in both branches, so the click listener can capture it and send the
        // same URL the row loaded.
        final String Profile_Image;
        if (dashboardDataList.get(i).getUImage() == null) {
            // The fallback strips spaces from the service name and appends "-PH.png". For example,
            // "Air Conditioner" becomes Helper.Service_Images_URL + "AirConditioner-PH.png".
            Profile_Image = Helper.Service_Images_URL + dashboardDataList.get(i).getSerName().replace(" ", "") + "-PH.png";
            // CropCircleTransformation crops the image to a circle. ic_user shows until the load
            // finishes.
            Picasso.get().load(Profile_Image).transform(new CropCircleTransformation())
                    .placeholder(R.drawable.ic_user)
                    .into(myViewHolder.image_profile);

        } else {
            Profile_Image = Helper.Images_URL + dashboardDataList.get(i).getUImage();
            Picasso.get().load(Profile_Image).transform(new CropCircleTransformation())
                    .placeholder(R.drawable.ic_user)
                    .into(myViewHolder.image_profile);
        }

        // A new listener replaces the one from the holder's previous row at each bind, so a
        // recycled card opens the entry it now shows.
        myViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("LocId", LocationID);
                intent.putExtra("Name", Name);
                intent.putExtra("Location", Location);
                intent.putExtra("SubLocation", SubLocation);
                intent.putExtra("LocationServID", LocationServiceID);
                intent.putExtra("phoneno", uno);
                intent.putExtra("Rating_Bar", Rating_Bar);
                intent.putExtra("Jobs", Jobs);
                intent.putExtra("Description", Description);
                intent.putExtra("Currency", Currency);
                intent.putExtra("Per_Charges", Per_Charges);
                intent.putExtra("Wage", Wage);
                intent.putExtra("Occupation", occupation);
                intent.putExtra("Profile_Image", Profile_Image);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dashboardDataList.size();
    }

    /**
     * Static, because it only holds view references. All data and click wiring happen in
     * onBindViewHolder.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView titlename, location, phoneno, occupation, txt_rating, desc;
        ImageView image_profile;
        RatingBar ratingBar;
        CardView cardView;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            titlename = itemView.findViewById(R.id.txt_name);
            location = itemView.findViewById(R.id.txt_location);
            phoneno = itemView.findViewById(R.id.txt_phoneno);
            image_profile = itemView.findViewById(R.id.dash_img);
            occupation = itemView.findViewById(R.id.txt_occupation);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            txt_rating = itemView.findViewById(R.id.txt_rating);
            cardView = itemView.findViewById(R.id.servicevice_cardView);
            desc = itemView.findViewById(R.id.txt_desc);
        }
    }
}
