/*
 * Binds member records to rows of a RecyclerView list, computing each member's age and the time to
 * the next occasion against the current date. The constructor resolves the theme's selectable
 * background once. onCreateViewHolder inflates a row and applies that background, and
 * onBindViewHolder fills a ListHolder from the ListModel at that position. Each bind also installs
 * a click listener that opens the detail screen for that member's id, with a shared-element
 * transition on the profile picture where the platform supports it.
 */
package com.norlerix.agecalculator.recyclerviewmemberlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.norlerix.agecalculator.R;
import com.norlerix.agecalculator.uc.AgeCalculationMaster;
import com.norlerix.agecalculator.uc.CurrentDateModel;
import com.norlerix.agecalculator.ui.SelectedMDetailsActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ListAdapter extends RecyclerView.Adapter<ListHolder> {
    /**
     * One instance is shared by every bind and supplies the current year, month and day.
     */
    private CurrentDateModel currentDateModel;
    private ArrayList<ListModel> listModels;
    /**
     * Resource id of the theme's selectable item background, resolved once so every inflated row
     * gets pressed-state feedback.
     */
    private int background;
    private Context context;

    public ListAdapter(Context context, ArrayList<ListModel> listModels) {
        this.context = context;
        this.listModels = listModels;
        currentDateModel = new CurrentDateModel();

        TypedValue typedValue = new TypedValue();
        // Passing true resolves references, so resourceId holds a drawable id that
        // setBackgroundResource can use.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        background = typedValue.resourceId;
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_layout, parent, false);
        itemView.setBackgroundResource(background);

        return new ListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ListHolder holder, int position) {
        final ListModel memberItem = listModels.get(position);

        // The current date comes first and the member's date second, each given as year, month,
        // day.
        AgeCalculationMaster ageCalculationMaster = new AgeCalculationMaster(currentDateModel.getCyyyy(),
                currentDateModel.getCmm(), currentDateModel.getCdd(), memberItem.getYYYY(),
                memberItem.getMM(), memberItem.getDD());
        int totalYearOld = ageCalculationMaster.getAgeYears();
        int nextMM = ageCalculationMaster.getNextMonths();
        int nextDD = ageCalculationMaster.getNextDays();

        byte[] image = memberItem.getImage();
        if (image != null) {
            Glide.with(holder.imgProfile.getContext())
                    .load(image)
                    .centerCrop()
                    .into(holder.imgProfile);
        } else {
            // With no stored image, the default person drawable is encoded to PNG bytes so Glide
            // loads it the same way as a stored image, with the same center crop.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.person);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Glide.with(holder.imgProfile.getContext())
                    .load(stream.toByteArray())
                    .centerCrop()
                    .into(holder.imgProfile);
        }

        // Zero months and zero days left means the date falls today, so the icon and greeting
        // replace the countdown. Otherwise, a Birthday category 3 months and 12 days away shows
        // "Next Birthday : 3 Months  12 Days".
        if (nextMM == 0 && nextDD == 0) {
            holder.imgBirthdayIcon.setVisibility(View.VISIBLE);
            holder.tvNextDate.setText(R.string.wish_himherbest);
        } else {
            holder.imgBirthdayIcon.setVisibility(View.GONE);
            holder.tvNextDate.setText("Next " + memberItem.getCategory() + " : " + nextMM + " Months " +
                    " " + nextDD + " Days");
        }
        holder.tvName.setText(memberItem.getName());
        // Shows the date day first, with no zero padding, for example "Birthday : 5/7/1990".
        holder.tvDate.setText(memberItem.getCategory() + " : " + memberItem.getDD() + "/" +
                memberItem.getMM() + "/" + memberItem.getYYYY());
        // isFutureDate is read through the class rather than this row's instance, and only after
        // this row's calculator has been built.
        if (AgeCalculationMaster.isFutureDate) {
            holder.tvYearOld.setText(totalYearOld + " years remaining");
        } else {
            holder.tvYearOld.setText(totalYearOld + " years old");
        }

        // A fresh listener is set on every bind, so a recycled holder opens the member it now
        // shows rather than the one it showed before.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                Intent intent = new Intent(context, SelectedMDetailsActivity.class);
                intent.putExtra("itemId", memberItem.getLid());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The cast requires the adapter's context to be an Activity. "person_pic" is
                    // the name under which the row picture is passed as the shared element.
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((Activity) context, holder.imgProfile,
                                    "person_pic");
                    context.startActivity(intent, options.toBundle());
                } else {
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list the caller passed rather than a copy, so changes to it appear once the
        // adapter is notified.
        return listModels.size();
    }
}
