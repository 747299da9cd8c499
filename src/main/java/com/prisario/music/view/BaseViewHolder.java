package com.prisario.music.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of a BaseAdapter2.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder
{
	public BaseViewHolder(View itemView)
	{
		super(itemView);
	}
}
