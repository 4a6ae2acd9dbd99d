/*
 * Replacement of the maker's library class com.app.tanklib.searchbox.SearchAdapter, written from its
 * callers: the list adapter of a SearchBox's results; the box hands it each new search term.
 */
package com.app.tanklib.searchbox;

import android.widget.BaseAdapter;

public abstract class SearchAdapter extends BaseAdapter {

	public abstract void filter(String searchTerm);
}
