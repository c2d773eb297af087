/*
 * Holds the views of one chat request row, looked up once from the row layout so that each bind
 * reuses them instead of searching the view tree again.
 */
package com.zalnorex.roo7consultant.adapters.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnorex.roo7consultant.R;

    public class ChatRequestViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public RelativeLayout mainContainer;
        public ImageView chatImage;
        public TextView patientName;
        public TextView patientFirstText;
        /**
         * Kept as a plain View, so the container's widget type in the layout can change without
         * breaking a cast.
         */
        public View messagesContainer;

        public ChatRequestViewHolder(View view) {
            super(view);
            mView = view;
            mainContainer = (RelativeLayout) view.findViewById(R.id.mainContainer);
            chatImage = (ImageView) view.findViewById(R.id.chatImage);
            patientName = (TextView) view.findViewById(R.id.patientName);
            patientFirstText = (TextView) view.findViewById(R.id.patientFirstText);
            messagesContainer = view.findViewById(R.id.messagesContainer);
        }

        @Override
        public String toString() {
            // Appends a space and a single quote to the default holder description.
            return super.toString() + " '";
        }
    }
