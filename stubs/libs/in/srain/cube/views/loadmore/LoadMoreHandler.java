/*
 * Replacement of cube-sdk's in.srain.cube.views.loadmore.LoadMoreHandler (the served cube-sdk lacks
 * loadMoreError): told when the list wants its next page.
 */
package in.srain.cube.views.loadmore;

public interface LoadMoreHandler {

	void onLoadMore(LoadMoreListViewContainer container);
}
