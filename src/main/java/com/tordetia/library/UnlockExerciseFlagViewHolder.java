/*
 * Builds a full-width row from call_to_unlock_flag for use in a RecyclerView. Tapping the row
 * smooth-scrolls that list to its last item.
 */
package com.tordetia.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tordetia.R;

public class UnlockExerciseFlagViewHolder extends RecyclerView.ViewHolder
{
    public UnlockExerciseFlagViewHolder(Context context, RecyclerView parent)
    {
        super(createUnlockView(context, parent));
    }

    private static View createUnlockView(Context context, RecyclerView parent)
    {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.call_to_unlock_flag, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // The adapter and its count are read at click time. With 10 items, the list scrolls to
        // position 9.
        view.setOnClickListener(v -> parent.smoothScrollToPosition(parent.getAdapter().getItemCount()-1));

        return view;
    }
}
