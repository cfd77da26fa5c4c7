/*
 * Photo grid screen that lists all photos under time headers, adds a right-hand button that opens
 * HelpAct, and opens PhotoBrowserAct at the tapped position. Image loading pauses while the grid
 * scrolls or flings. Each call to finish sends "shutdown" over the socket and stops the app's
 * server before the activity closes.
 */
package com.mk.photo.ui.PhotoList;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mk.photo.App.PhotoApp;
import com.mk.photo.R;
import com.mk.photo.model.PhotoHandler;
import com.mk.photo.ui.Base.PhotoActionBarAct;
import com.mk.photo.ui.Qa.HelpAct;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class PhotoListAct extends PhotoActionBarAct implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private GridView mGridView;

    @Override
    public int getContentViewResid() {
        return R.layout.activity_photo_list_layout;
    }

    @Override
    public void onCreate() {
        setBackBtnHidden();
        setTitle("相册列表");
        setItemRBtn("帮助", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoListAct.this, HelpAct.class));
            }
        });
        mGridView = (GridView) findViewById(R.id.asset_grid);
        boolean pauseOnScroll = true;
        boolean pauseOnFling = true;
        // PauseOnScrollListener pauses ImageLoader during scrolls and flings, then forwards each
        // event to this activity, whose own scroll callbacks are empty.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling, this);
        mGridView.setOnScrollListener(listener);
        // Same source list as PhotoBrowserAct, which uses the position extra as an index into its
        // copy of this list.
        mGridView.setAdapter(new PhotoArrayListAdapter(this, PhotoHandler.getInstance().getAllPhotosByOrderTime(this),
                R.layout.photo_list_collection_header_item_layout, R.layout.photo_list_collection_item_layout));
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent aIntent = new Intent(this, PhotoBrowserAct.class);
        // PhotoBrowserAct reads this value as its starting page index.
        aIntent.putExtra("position", position);
        startActivity(aIntent);
    }

    @Override
    public void finish() {
        PhotoApp aApp = ((PhotoApp)getApplication());
        aApp.sendSocketMsg("shutdown");
        aApp.stopServer();
        super.finish();
    }
}
