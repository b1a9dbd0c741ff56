package com.welralia.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.squareup.picasso.Picasso;

/**
 * Calls loadMore when scrolling comes near the end of the loaded items. The subclass does the load
 * and adds the results to the adapter.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int pageSize = 10;//Number of items per page
    private int startIndex=0;
    private int previousCount = 0;
    private boolean hasMorePages = true;
    private int previousTotal = 0;//Number of items loaded before making next request
    private boolean loading = true;//Request sent and waiting for results
    private int visibleThreshold = 10;//Minimum number of items remaining required to trigger a request
    int firstVisibleItem;//First visible item index
    int visibleItemCount;//Number of visible items
    int totalItemCount;//Total number of loaded items
    private int currentPage = 1;//Next page number to be loaded
    private LinearLayoutManager layoutManager;//Layout manager used for the recycler view
    private Context context;
    public EndlessScrollListener(int pageSize, Context context, LinearLayoutManager layoutManager) {
        this.pageSize = pageSize;
        this.visibleThreshold = 10;//Default threshold being 10
        this.layoutManager = layoutManager;
        this.context=context;
    }

    /**
     * Call this whenever the list is cleared. Otherwise previousTotal keeps the old count and no
     * page is requested until the list grows past it.
     */
    public void reset(){
        startIndex=0;
        currentPage=1;
        totalItemCount = 0;
        loading=true;
        previousTotal = 0;//Number of items loaded before making next request
        previousCount = 0;//set as 0
        hasMorePages=true;
    }

    public abstract void loadMore(int page, int nextIndex);

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        Picasso picasso = Picasso.with(this.context);
        if(newState==RecyclerView.SCROLL_STATE_IDLE){//Resumes
            picasso.resumeTag(this.context);
        }else{//Pauses
            picasso.pauseTag(this.context);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = this.layoutManager.getItemCount();
        firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        //Set loading as false if loading is complete
        if (loading && totalItemCount > previousTotal) {
            // Recording the count makes the next request wait until this page's items have
            // arrived.
            loading = false;
            previousTotal = totalItemCount;
        }
        //Load next page if visible item count is less than threshold
        if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold)) {
            // Example: 30 loaded, 5 visible, first visible 15. Then 30-5=25 <= 15+10, so the next
            // page is requested.
            Log.d("scroll", "current page is " + currentPage);
            // currentPage starts at 1, so the first call asks for page 2; page 1 is expected to be
            // loaded by the caller.
            currentPage = currentPage+1;
            Log.d("scroll", "page called is " + currentPage);
            loadMore(currentPage, 0);
            // If a page adds no items, loading stays true and nothing more is requested until
            // reset().
            loading = true;
        }
    }
}
