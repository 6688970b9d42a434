/*
 * Shows notifications that ask the user to rate a past call, one row per NotificationsData. Each
 * row has a composed prompt, the call's date and time, a circular provider image and a circular
 * service image. onBindViewHolder builds the prompt from the provider, location and service names,
 * and splits the call timestamp into separately formatted date and time strings. Row taps are
 * forwarded, with the row's current position, to a Helper.ItemClickListener that the host
 * registers through setClickListener. addItems and updateItems both swap in a new ArrayList before
 * notifying; addItems fills it with the given items and updateItems leaves it empty.
 */
package renrelio.hunarshanas.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import renrelio.hunarshanas.Model.NotificationsData;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyViewHolder> {

    private static final String OPENSANS_REGULAR = "fonts/OpenSans-Regular.ttf";
    private static final String OPENSANS_SEMIBOLD = "fonts/OpenSans-Semibold.ttf";

    Context context;
    List<NotificationsData> notificationsDataList;
    private Helper.ItemClickListener clickListener;


    public NotificationsAdapter(Context context, List<NotificationsData> notificationsDataList){
        this.context = context;
        this.notificationsDataList = notificationsDataList;
    }

    public void addItems(List<NotificationsData> mNotificationsDataList) {
        // Making a new list before addAll means each call replaces the rows rather than appending
        // to them. The caller's list is copied, not kept.
        notificationsDataList = new ArrayList<>();
        this.notificationsDataList.addAll(mNotificationsDataList);
        notifyDataSetChanged();
    }

    public void updateItems() {
        // Empties the adapter by swapping in an empty list. The list passed in earlier is left as
        // it was.
        notificationsDataList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_row, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        NotificationsData notification = notificationsDataList.get(i);

        // Both typefaces are loaded from assets again on every bind.
        Typeface font_date = Typeface.createFromAsset(context.getAssets(), OPENSANS_REGULAR);
        Typeface font_desc = Typeface.createFromAsset(context.getAssets(), OPENSANS_SEMIBOLD);

        final String ProviderName = notification.getProviderName();
        final String SerName = notification.getSerName();
        final String LocName = notification.getLocName();
        final String CallTime = notification.getCallTime();

        // Provider "A", location "B" and service "C" give "How was your recent experience with A
        // from B for C's job. Tap to Rate or Delete." A null name appears as the text "null".
        String desc = "How was your recent experience with " + ProviderName + " from " + LocName + " for " + SerName + "'s job. Tap to Rate or Delete.";

        //CallTime
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try {
            // If parsing fails, the catch skips both the date and the time. The two TextViews then
            // keep what they showed before, which for a recycled holder is another row's values.
            Date date = df1.parse(CallTime);

            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            String formatted_date = formatter.format(date);

            myViewHolder.text_date.setText(formatted_date);
            myViewHolder.text_date.setTypeface(font_date);


            Date date1 = df1.parse(CallTime);
            // A time part of T14:05:00 is shown as 02:05 PM with hh:mm a in an English locale.
            SimpleDateFormat formatter_time = new SimpleDateFormat("hh:mm a");
            String formatted_time = formatter_time.format(date1);

            myViewHolder.text_time.setText(formatted_time);
            myViewHolder.text_time.setTypeface(font_date);

        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        myViewHolder.text_desc.setText(desc);
        myViewHolder.text_desc.setTypeface(font_desc);

        // Inter-word justification only exists on API 26 and later. Older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            myViewHolder.text_desc.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        String ser_image = Helper.Service_Images_URL + notification.getSerImage();

        // This uses the same fallback as the dashboard rows when the user has no image: the
        // service name without spaces plus "-PH.png".
        if (notification.getUImage() == null) {
            String images = Helper.Service_Images_URL + notification.getSerName().replace(" ", "") + "-PH.png";

            Picasso.get().load(images)
                    .transform(new CropCircleTransformation())
                    .placeholder(R.drawable.ic_user)
                    .into(myViewHolder.userImage);

        } else {
            String images = Helper.Images_URL + notification.getUImage();
            Picasso.get().load(images)
                    .transform(new CropCircleTransformation())
                    .placeholder(R.drawable.ic_user)
                    .into(myViewHolder.userImage);
        }

        // Glide loads the service image into serviceImage. ic_user shows while it loads, and both
        // original and transformed data are cached on disk.
        Glide.with(context).load(ser_image)
                .apply(RequestOptions.circleCropTransform()
                .placeholder(R.drawable.ic_user))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter())
                .into(myViewHolder.serviceImage);
    }


    @Override
    public int getItemCount() {
        return notificationsDataList.size();
    }

    /**
     * An inner class, so onClick reads clickListener at click time. A listener set after rows were
     * created still takes effect.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView text_desc, text_date, text_time;
        ImageView userImage, serviceImage;
        RelativeLayout notification_relative;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            text_desc = itemView.findViewById(R.id.desc_text);
            text_date = itemView.findViewById(R.id.txt_date);
            text_time = itemView.findViewById(R.id.txt_time);
            userImage = itemView.findViewById(R.id.user_image);
            serviceImage = itemView.findViewById(R.id.service_image);
            notification_relative = itemView.findViewById(R.id.notification_relative);
            // Only the notification_relative area of the row forwards taps.
            notification_relative.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until setClickListener has been called, nor while the list is
            // relaid and the row has no position.
            if(clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns forwarding off again, because onClick
     * checks for null.
     */
    public void setClickListener(Helper.ItemClickListener _clickListener) {
        clickListener = _clickListener;
    }


}
