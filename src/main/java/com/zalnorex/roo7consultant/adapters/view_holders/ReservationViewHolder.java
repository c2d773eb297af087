/*
 * Holds the views of one reservation row, looked up once in the constructor so that each bind
 * reuses them.
 */
package com.zalnorex.roo7consultant.adapters.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnorex.roo7consultant.R;

public class ReservationViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public RelativeLayout mainContainer;
    public ImageView reservationImage;
    public TextView patientName;
    public LinearLayout messagesContainer;
    public TextView time;
    public ImageView reservationIcon;

    public ReservationViewHolder(View view) {
        super(view);
        mView = view;
        // These casts require the views under these ids to be these widget types or their
        // subclasses; any other widget would throw ClassCastException here.
        mainContainer = (RelativeLayout) view.findViewById(R.id.mainContainer);
        reservationImage = (ImageView) view.findViewById(R.id.reservationImage);
        patientName = (TextView) view.findViewById(R.id.patientName);
        time = (TextView) view.findViewById(R.id.time);
        reservationIcon = (ImageView) view.findViewById(R.id.reservationIcon);
        messagesContainer = (LinearLayout) view.findViewById(R.id.messagesContainer);
    }

    @Override
    public String toString() {
        // Appends a space and a single quote to the default holder description.
        return super.toString() + " '";
    }
}
