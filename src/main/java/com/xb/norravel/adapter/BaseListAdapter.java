/*
 * Base for ListView adapters that keep their items in a List and answer count, item and id from
 * it. Subclasses write getView using the shared inflater.
 */
package com.xb.norravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * A base adapter for setting items.
 */
public abstract class BaseListAdapter<E> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected List<E> items = new ArrayList<E>();
	protected boolean reversed = false;

	public BaseListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public BaseListAdapter(Context context, List<E> items) {
		this(context);
		// The caller's list is kept by reference, so later changes made through it show here after
		// notifyDataSetChanged.
		this.items = items;
	}

	/**
	 * Reverses the list in place and flips reversed so callers can tell the current order; calling
	 * it twice restores the first order.
	 */
	public void reverseItems() {
		reversed = !reversed;
		Collections.reverse(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public E getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is reversed.
		return position;
	}
}
