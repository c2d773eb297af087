/*
 * Lists incoming chat requests, showing each requester's name, picture and first message, and
 * forwards taps on a row to the OnItemClickListener given at construction. Rows whose status is
 * new hide their messages container. The row count is the list size alone. Layout and holder
 * choice follow a footer-or-item split on the view type.
 */
package com.zalnorex.roo7consultant.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnorex.roo7consultant.App;
import com.zalnorex.roo7consultant.R;
import com.zalnorex.roo7consultant.adapters.view_holders.ChatRequestViewHolder;
import com.zalnorex.roo7consultant.structures.ChatRequest;
import com.welrerel.adapter_modules.BaseRecyclerViewAdapter;
import com.welrerel.interface_modules.OnItemClickListener;
import com.welrerel.interface_modules.ViewHolderFooterHidingProtocol;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatRequestsRecyclerViewAdapter extends BaseRecyclerViewAdapter<ChatRequest, ChatRequestViewHolder> {

    OnItemClickListener<ChatRequest> chatRequestOnItemClickListener;
    boolean fromNotification;


    public ChatRequestsRecyclerViewAdapter(Activity activity, boolean fromNotification, RecyclerView recyclerView, ArrayList<ChatRequest> mValues, RecyclerView.LayoutManager layoutManager,
                                           OnLoadMoreListener loadMoreListener, OnItemClickListener<ChatRequest> chatRequestOnItemClickListener) {
        super(activity, recyclerView, mValues, layoutManager, loadMoreListener);
        this.chatRequestOnItemClickListener = chatRequestOnItemClickListener;
        this.fromNotification = fromNotification;
    }

    ChatRequest firstRequest;

    /**
     * Parses a yyyy-MM-dd string with a fresh formatter on each call, so no formatter state is
     * shared. DateFormat.parse reads from the start of the text and may ignore what follows, so a
     * date followed by a time still parses. On a ParseException the stack trace is printed and a
     * fixed fallback Date is returned instead of null.
     */
    public Date getDateAsDate(String date) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date dtFirst;
        try {
            dtFirst = format1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            dtFirst = new Date(1521098432000L);
        }

        return dtFirst;
    }

    @Override
    public void onBindViewHolder(ChatRequestViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (!(holder instanceof ViewHolderFooterHidingProtocol)) {
            // Each field is read from mValues at bind time, so the list must still hold an item at
            // this position.
            holder.patientFirstText.setText(mValues.get(position).firstMSG);
            holder.patientName.setText(mValues.get(position).user_name);
            App.imageLoader.displayImage(mValues.get(position).user_picture, holder.chatImage, App.roundedEdgesOptions25);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap looks up the item again using the position captured at bind time and
                    // hands it to the listener.
                    chatRequestOnItemClickListener.onClick(mValues.get(position));
                }
            });
            // Status is compared case-insensitively, so "New" or "NEW" also hides the container.
            // Any other value shows it, which resets rows that were recycled from a hidden state.
            if (mValues.get(position).status.toLowerCase().equals("new")) {
                holder.messagesContainer.setVisibility(View.GONE);
            } else {
                holder.messagesContainer.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected boolean withLoadMore() {
        return false;
    }


    @Override
    public int getResourceLayout(int viewType) {
        // the footer row is the loading row
        return (viewType == TYPE_FOOTER) ? R.layout.list_item_loading : R.layout.list_item_chat_request;
    }


    @Override
    protected ChatRequestViewHolder returnViewHolder(View v, int viewType) {
        ChatRequestViewHolder vh;
        switch (viewType) {
            case TYPE_ITEM:
                vh = new ChatRequestViewHolder(v);
                break;
            case TYPE_FOOTER:
                vh = new LoadingViewHolder(v);
                break;
            default:
                vh = new ChatRequestViewHolder(v);
        }
        return vh;
    }
    /**
     * Counts only the list entries, with no extra row added for a footer.
     */
    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Lets the footer use the loading layout while still being a ChatRequestViewHolder, whose
     * constructor runs its view lookups on that layout.
     */
    class LoadingViewHolder extends ChatRequestViewHolder {
        public final View mView;

        public LoadingViewHolder(View view) {
            super(view);
            mView = view;

        }
    }


}
