/*
 * Lists reservations, showing the patient's name and picture, a time label and an icon chosen by
 * reservation type. Binding runs only for rows not marked with ViewHolderFooterHidingProtocol. The
 * hosting activity must be a BaseActivity because icons are set through it. The row count is the
 * list size alone.
 */
package com.zalnorex.roo7consultant.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnorex.roo7consultant.App;
import com.zalnorex.roo7consultant.R;
import com.zalnorex.roo7consultant.adapters.view_holders.ReservationViewHolder;
import com.zalnorex.roo7consultant.structures.Reservation;
import com.welrerel.activity_modules.BaseActivity;
import com.welrerel.adapter_modules.BaseRecyclerViewAdapter;
import com.welrerel.interface_modules.ViewHolderFooterHidingProtocol;

import java.util.ArrayList;

public class ReservationRecyclerViewAdapter extends BaseRecyclerViewAdapter<Reservation, ReservationViewHolder> {


    public ReservationRecyclerViewAdapter(Activity activity, RecyclerView recyclerView, ArrayList<Reservation> mValues, RecyclerView.LayoutManager layoutManager, OnLoadMoreListener loadMoreListener) {
        super(activity, recyclerView, mValues, layoutManager, loadMoreListener);
    }



    @Override
    public void onBindViewHolder(ReservationViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (!(holder instanceof ViewHolderFooterHidingProtocol)) {
            holder.patientName.setText(mValues.get(position).userName);
            String finalTime;
            // Keeps the part after the first space: "day 10:30" splits into two tokens and shows
            // "10:30". A value with no space is shown whole, and if there are more spaces only the
            // second token is kept.
            if (mValues.get(position).dateTime.split(" ").length > 1) {
                finalTime = mValues.get(position).dateTime.split(" ")[1];
            } else {
                finalTime = mValues.get(position).dateTime;
            }
            // The label is the localized time_colon string, then two spaces, then the time.
            holder.time.setText(activity.getResources().getString(R.string.time_colon) + "  " + finalTime);
            App.imageLoader.displayImage(mValues.get(position).userPicture, holder.reservationImage, App.roundedEdgesOptions25);
            // Only an exact "phone" gets the telephone icon, and every other type name gets the
            // booking icon.
            if (mValues.get(position).typeName.equals("phone")){
                ((BaseActivity)activity).setImageViewSource(holder.reservationIcon,R.drawable.telephone_blue);
            } else {
                ((BaseActivity)activity).setImageViewSource(holder.reservationIcon,R.drawable.booking_pink);
            }
            // The empty listener replaces any listener left on a recycled row.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }


    @Override
    protected boolean withLoadMore() {
        return false;
    }


    @Override
    public int getResourceLayout(int viewType) {
        // the footer row is the loading row
        return (viewType == TYPE_FOOTER) ? R.layout.list_item_loading : R.layout.list_item_reservation;
    }


    @Override
    protected ReservationViewHolder returnViewHolder(View v, int viewType) {
        ReservationViewHolder vh;
        switch (viewType) {
            case TYPE_ITEM:
                vh = new ReservationViewHolder(v);
                break;
            case TYPE_FOOTER:
                vh = new LoadingViewHolder(v);
                break;
            default:
                vh = new ReservationViewHolder(v);
        }
        return vh;
    }
    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Lets the footer use the loading layout while still being a ReservationViewHolder, whose
     * constructor runs its casts and lookups on that layout.
     */
    class LoadingViewHolder extends ReservationViewHolder {
        public final View mView;

        public LoadingViewHolder(View view) {
            super(view);
            mView = view;

        }
    }


}
