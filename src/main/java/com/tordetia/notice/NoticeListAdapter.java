/*
 * Shows notices in a RecyclerView: the adapter inflates notice_list_item rows and hands each row's
 * ViewHolder the notice at its position plus the shared DeepLinkManager. The holder fills in text,
 * relative time and image, and shows the action icon only for notices with a target URL. Tapping
 * such a row opens MainActivity with that URL. The adapter reads the given list directly, so the
 * caller must call the notify methods after changing it.
 */
package com.tordetia.notice;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tordetia.DeepLinkManager;
import com.tordetia.R;
import com.tordetia.activities.MainActivity;
import com.tordetia.models.Notice;
import com.tordetia.util.CalendarDayHelpers;

import java.util.List;

public class NoticeListAdapter extends RecyclerView.Adapter<NoticeListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; the item count and binding read it live.
     */
    private List<Notice> list;
    private DeepLinkManager deepLinkManager;

    public NoticeListAdapter(List<Notice> list, DeepLinkManager deepLinkManager) {
        this.list = list;
        this.deepLinkManager = deepLinkManager;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.notice_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(list.get(position), deepLinkManager);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The holder is also the row's click listener, set once in the constructor. Since holders are
     * recycled, onClick reads whichever notice setData stored last.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        @BindView(R.id.textView)
        public TextView content;

        @BindView(R.id.at)
        public TextView at;

        @BindView(R.id.imageView)
        public ImageView image;

        @BindView(R.id.action)
        public ImageView action;

        /**
         * Kept from each setData call; onClick here does not use it.
         */
        private DeepLinkManager deepLinkManager;
        private Notice notice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * Runs on every bind, including for recycled holders, so both visibility branches are set
         * to keep an earlier row's action icon from showing.
         */
        public void setData(Notice notice, DeepLinkManager deepLinkManager) {
            this.notice = notice;
            this.deepLinkManager = deepLinkManager;
            content.setText(notice.getContent());
            at.setText(CalendarDayHelpers.human(notice.getCreatedAt()));

            if (notice.getTargetUrl() == null) {
                action.setVisibility(View.GONE);
            } else {
                action.setVisibility(View.VISIBLE);
            }

            // The same placeholder drawable is shown while loading and on failure. Passing the
            // ImageView lets Picasso cancel a load still pending from an earlier bind.
            Picasso.get()
                    .load(notice.getImage())
                    .placeholder(R.drawable.user_placeholder)
                    .error(R.drawable.user_placeholder)
                    .into(image);
        }

        /**
         * With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity is brought forward, activities
         * above it are closed, and the intent goes to it instead of to a second instance.
         */
        @Override
        public void onClick(View view) {
            // Rows without a URL ignore taps, matching their hidden action icon.
            if (notice.getTargetUrl() == null) {
                return;
            }

            // MainActivity hands target_url to the DeepLinkManager with itself, which invite and
            // team links need.
            view.getContext().startActivity(new Intent(view.getContext(), MainActivity.class)
                    .putExtra("target_url", notice.getTargetUrl())
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }
}
