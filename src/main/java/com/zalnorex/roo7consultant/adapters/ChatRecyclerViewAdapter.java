/*
 * Shows a chat conversation as a RecyclerView list on top of BaseRecyclerViewAdapter. Each Message
 * goes on either the consultant's side or the user's side of one shared row layout. The
 * constructor registers a data observer that scrolls to newly inserted messages when the list is
 * fresh or already at the bottom. setItems swaps the backing list wholesale. The base class drives
 * row creation through getResourceLayout and returnViewHolder before onBindViewHolder fills the
 * row.
 */
package com.zalnorex.roo7consultant.adapters;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnorex.roo7consultant.R;
import com.zalnorex.roo7consultant.structures.Message;
import com.welrerel.adapter_modules.BaseRecyclerViewAdapter;
import com.welrerel.interface_modules.ViewHolderFooterHidingProtocol;

import java.util.ArrayList;

public class ChatRecyclerViewAdapter extends BaseRecyclerViewAdapter<Message, ChatRecyclerViewAdapter.MessageViewHolder> {


    public ChatRecyclerViewAdapter(Activity activity, final RecyclerView recyclerView, ArrayList<Message> mValues, RecyclerView.LayoutManager layoutManager, OnLoadMoreListener loadMoreListener) {
        super(activity, recyclerView, mValues, layoutManager, loadMoreListener);

        // The observer reacts only to insert notifications. setItems uses notifyDataSetChanged,
        // which reaches onChanged instead, so a full reload does not trigger this scroll.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int friendlyMessageCount = getItemCount();
                // The layout manager must be a LinearLayoutManager or this cast throws. A result
                // of -1 means no row is completely visible, as when the list is still empty.
                int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // If the recycler view is initially being loaded or the
                // user is at the bottom of the list, scroll to the bottom
                // of the list to show the newly added message.
                if (lastVisiblePosition == -1 ||
                        (positionStart >= (friendlyMessageCount - 1) &&
                                lastVisiblePosition == (positionStart - 1))) {

                    // Example: getItemCount() is 6 after one message lands at position 5, and row
                    // 4 is fully visible; since 5 >= 5 and 4 == 4, the list scrolls to 5. Had the
                    // user scrolled up so that row 2 was the last one visible, the list stays put.
                    recyclerView.scrollToPosition(positionStart);
                }

            }
        });

    }


    /**
     * The given list becomes the backing list by reference, so later changes to it show only after
     * another notify call.
     */
    public void setItems(ArrayList<Message> items) {
        this.mValues = items;
        notifyDataSetChanged();
    }




    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Holders marked with ViewHolderFooterHidingProtocol get only the base class binding.
        if (!(holder instanceof ViewHolderFooterHidingProtocol)) {

            Message item = mValues.get(position);
            if(item != null) {

                // Both branches fill one side and blank and hide the other, because a reused
                // holder would otherwise keep the previous message's text on the wrong side. Any
                // type other than "sent" lands on the user's side.
                if (item.getType().equals("sent")) {
                    holder.consultantsMessage.setText(item.getMessage());
                    holder.consultantsMessageTime.setText(item.created_at);
                    holder.consultantsMessage.setVisibility(View.VISIBLE);
                    holder.consultantsMessageTime.setVisibility(View.VISIBLE);
                    holder.myMessage.setText("");
                    holder.myMessageTime.setText("");
                    holder.myMessage.setVisibility(View.GONE);
                    holder.myMessageTime.setVisibility(View.GONE);
                } else {
                    holder.myMessage.setText(item.getMessage());
                    holder.myMessageTime.setText(item.created_at);
                    holder.myMessage.setVisibility(View.VISIBLE);
                    holder.myMessageTime.setVisibility(View.VISIBLE);
                    holder.consultantsMessage.setText("");
                    holder.consultantsMessageTime.setText("");
                    holder.consultantsMessage.setVisibility(View.GONE);
                    holder.consultantsMessageTime.setVisibility(View.GONE);
                }
            } else {
                // A null entry is only logged, and the holder's views are left as they were.
                System.out.println(position + "null position ");
            }
        }
    }


    /**
     * Each row layout carries both sides of a message, and the four views are looked up once when
     * the holder is created.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView myMessage ;
        TextView consultantsMessage ;
        TextView myMessageTime ;
        TextView consultantsMessageTime ;


        public MessageViewHolder(View view) {
            super(view);
            myMessage = (TextView)itemView.findViewById(R.id.myMessage);
            consultantsMessage = (TextView)itemView.findViewById(R.id.consultantsMessage);
            myMessageTime = (TextView)itemView.findViewById(R.id.myMessageTime);
            consultantsMessageTime = (TextView)itemView.findViewById(R.id.consultantsMessageTime);

        }
    }

    /**
     * Always false, so whatever the base class gates on this hook stays off here.
     */
    @Override
    protected boolean withLoadMore() {
        return false;
    }

    /**
     * The footer type gets the loading layout, and every other type gets a message row.
     */
    @Override
    public int getResourceLayout(int viewType) {
        // the footer row is the loading row
        return (viewType == TYPE_FOOTER) ? R.layout.list_item_loading : R.layout.list_item_message;
    }

    /**
     * TYPE_ITEM and any unknown type both get a message holder.
     */
    @Override
    protected MessageViewHolder returnViewHolder(View v, int viewType) {
        MessageViewHolder vh;
        switch (viewType) {
            case TYPE_ITEM:
                vh = new MessageViewHolder(v);
                break;
            case TYPE_FOOTER:
                // The footer holder subclasses MessageViewHolder, so it fits the adapter's holder
                // type.
                vh = new LoadingViewHolder(v);
                break;
            default:
                vh = new MessageViewHolder(v);
        }
        return vh;
    }


    /**
     * Its superclass constructor still runs the message view lookups against the loading layout,
     * and mView keeps the root view.
     */
    class LoadingViewHolder extends MessageViewHolder {
        public final View mView;

        public LoadingViewHolder(View view) {
            super(view);
            mView = view;

        }
    }


}
