package com.dallavan.community.pub.activity.base;

/**
 * What a pull-to-refresh frame asks the screen that holds it (see BaseListActivity.initFrame).
 */
interface Refreshable {
	void onRefresh();

	/** True when the list has no rows, so a pull may start anywhere. */
	boolean isEmpty();
}
