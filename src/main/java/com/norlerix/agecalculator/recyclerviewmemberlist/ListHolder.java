/*
 * Holds the views of one member row, looked up once per inflated row. A click anywhere on the row
 * becomes an ItemClickListener call with the row's current layout position. ListAdapter fills the
 * package-visible view fields and must set the listener before the row is clicked, which it does
 * on each bind.
 */
package com.norlerix.agecalculator.recyclerviewmemberlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norlerix.agecalculator.R;

import de.hdodenhof.circleimageview.CircleImageView;

class ListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ItemClickListener itemClickListener;
    CircleImageView imgProfile;
    CircleImageView imgBirthdayIcon;
    TextView tvName;
    TextView tvDate;
    TextView tvNextDate;
    TextView tvYearOld;

    ListHolder(View itemView) {
        super(itemView);

        imgProfile = (CircleImageView) itemView.findViewById(R.id.imgListProfile);
        imgBirthdayIcon = (CircleImageView) itemView.findViewById(R.id.imgBirthDayIcom);
        tvName = (TextView) itemView.findViewById(R.id.tvNamelv);
        tvDate = (TextView) itemView.findViewById(R.id.tvDatelv);
        tvNextDate = (TextView) itemView.findViewById(R.id.tvNextDatelv);
        tvYearOld = (TextView) itemView.findViewById(R.id.tvYearOldlv);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition gives the position as currently laid out, which can differ from the
        // bound position while an update is pending.
        itemClickListener.OnItemClick(v, getLayoutPosition());
    }

    void setItemClickListener(ItemClickListener ic) {
        this.itemClickListener = ic;
    }
}
