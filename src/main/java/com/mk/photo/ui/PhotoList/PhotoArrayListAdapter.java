/*
 * Grid adapter for photos grouped under sticky headers. Each header shows a photo's mModifyTime
 * text, and each cell loads the photo file from disk through the shared ImageLoader. getHeaderId
 * returns the photo's time id, so adjacent items with equal ids fall under one header. Cells are
 * sized once, when first inflated, from the screen width, and recycled views keep that height.
 */
package com.mk.photo.ui.PhotoList;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mk.photo.App.AppUtil;
import com.mk.photo.R;
import com.mk.photo.model.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleArrayAdapter;

import java.util.List;

public class PhotoArrayListAdapter extends StickyGridHeadersSimpleArrayAdapter<Photo> {

    private Activity mContext;
    DisplayImageOptions options;
    public PhotoArrayListAdapter(Activity context, List<Photo> items, int headerResId, int itemResId) {
        super(context, items, headerResId, itemResId);
        mContext = context;
        // Options used by every cell: memory caching, the loading drawable as both placeholder and
        // failure image, RGB_565 bitmaps (2 bytes per pixel instead of 4) and scaling stretched to
        // the view size.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .resetViewBeforeLoading(false)
                .showImageOnLoading(R.drawable.photo_list_default_loading)
                .showImageOnFail(R.drawable.photo_list_default_loading)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView aHeadText = null;
        // The header TextView is stored as the view's tag, so a recycled header skips
        // findViewById.
        if( convertView == null ) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_list_collection_header_item_layout, parent,
                    false);
            aHeadText = (TextView) convertView.findViewById(R.id.header_text);
            convertView.setTag(aHeadText);
        } else {
            aHeadText = (TextView) convertView.getTag();
        }
        aHeadText.setText(getItem(position).mModifyTime);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView holder = null;
        // Only a freshly inflated cell measures the screen and sets its height; a recycled cell
        // keeps the height it already has.
        if( convertView == null ) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_list_collection_item_layout, parent,
                    false);
            holder = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
            DisplayMetrics dm = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;

            // three square-ish cells per row
            float aImgW = (screenWidth - AppUtil.dip2px(mContext, 10.0f))/3;
            ViewGroup.LayoutParams para = holder.getLayoutParams();
            para.height = (int)aImgW;
            holder.setLayoutParams(para);

        } else {
            holder = (ImageView) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage("file://"+getItem(position).mFilePathStr, holder,options);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Photos whose time ids match and sit next to each other in the list share one header
        // section.
        return getItem(position).getTimeId();
    }
}
