/*
 * Lists reviews in a RecyclerView. Each row shows the reviewer's name, the review text, a date and
 * a time split from one timestamp string, a rating bar, and the reviewer's image, loaded through
 * Picasso and cropped to a circle. The list passed to the constructor is kept, and addItems
 * appends to it, so the adapter and its caller share one list. Each bind parses the timestamp on
 * its own. If parsing fails, the date and time views keep whatever text they had.
 */
package renrelio.hunarshanas.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import renrelio.hunarshanas.Model.Review;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.MyViewHolder> {

    private static final String OPENSANS_REGULAR = "fonts/OpenSans-Regular.ttf";
    private List<Review> reviewList;
    private Context context;

    public ReviewsAdapter(List<Review> reviewList, Context context) {
        this.reviewList = reviewList;
        this.context = context;
    }

    /**
     * Appends instead of replacing, so passing the same items twice shows them twice. Every row is
     * then rebound.
     */
    public void addItems(List<Review> allReviewList) {
        reviewList.addAll(allReviewList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_review, parent, false);
        return new MyViewHolder(view);

    }
    @Override
    public void onBindViewHolder(@NonNull ReviewsAdapter.MyViewHolder holder, int position) {

        // A new Typeface is built from the asset on each bind and applied only to the date and
        // time views.
        Typeface type = Typeface.createFromAsset(context.getAssets(), OPENSANS_REGULAR);

        Review reviews = reviewList.get(position);
        holder.title.setText(reviews.getUserName());
        holder.desc.setText(reviews.getReview());


        String date = reviews.getRevDate();
        // Expects year, month and day, a literal T, then 24-hour time to the second, with no zone
        // part.
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        // Parsing and the two output formats all use the device's default locale and zone, so the
        // shown values keep the string's wall-clock date and time.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        try {
            Date revdate = inputFormat.parse(date);
            String outputPatternOne = "MM/dd/yyyy";
            // Month comes first, then day and a four-digit year.
            SimpleDateFormat outputFormatOne = new SimpleDateFormat(outputPatternOne);
            String outputDate = outputFormatOne.format(revdate);
            holder.txt_date.setText(outputDate);
            holder.txt_date.setTypeface(type);

            // Parses the same string a second time; the result equals revdate.
            Date revtime = inputFormat.parse(date);
            // hh is the 12-hour clock and a the AM/PM marker, so 14:30:00 is shown as 02:30 PM.
            String outputPatternTwo = "hh:mm a";
            SimpleDateFormat outputFormatTwo = new SimpleDateFormat(outputPatternTwo);
            String outputTime = outputFormatTwo.format(revtime);
            holder.txt_time.setText(outputTime);
            holder.txt_time.setTypeface(type);
        }

        catch (ParseException e) {
            e.printStackTrace();
        }

        // The rating goes through its string form to reach the float the bar needs.
        holder.ratingBar.setRating(Float.parseFloat(String.valueOf(reviews.getRating())));

        // The URL is the general images base plus the user's image name. The user icon shows until
        // loading finishes.
        Picasso.get()
                .load(Helper.Images_URL + reviews.getUImage())
                .transform(new CropCircleTransformation())
                .placeholder(R.drawable.ic_user)
                .into(holder.profile_image);
    }

    @Override
    public int getItemCount() {
        return reviewList.size();
    }

    /**
     * Only caches view lookups; all data is set in onBindViewHolder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title, rating, desc, txt_date, txt_time;
        ImageView profile_image;
        RatingBar ratingBar;
        MyViewHolder(View view) {
            super(view);

        title = itemView.findViewById(R.id.title_name);
        desc = itemView.findViewById(R.id.txt_desc);
        profile_image = itemView.findViewById(R.id.review_image);
        ratingBar = itemView.findViewById(R.id.review_rating_bar);
        txt_time = itemView.findViewById(R.id.txt_time);
        txt_date = itemView.findViewById(R.id.txt_date);
        }
    }
}
