/*
 * Renders the main list, where each entry is either a section header or a recommendation with a
 * remote image. getView reads the item's flags to pick a layout and casts the item to the matching
 * class. Recommendation images are fetched through the shared ImageLoader singleton, which the
 * constructor configures before any row is drawn.
 */
package com.welriren.frasesdelavida.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.frasesdelavida.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class MainActivityListViewAdapter extends ArrayAdapter<MainActivityListViewItem>
{
    private ArrayList<MainActivityListViewItem> items;
    private Context context;

    private LayoutInflater    vi;
    private ImageLoader imageLoader;

    public MainActivityListViewAdapter(Context context, ArrayList<MainActivityListViewItem> i)
    {
        // Resource id 0 is passed because getView inflates its own layouts rather than using the
        // ArrayAdapter default; the same list is kept in items for lookup by position.
        super(context, 0, i);
        this.items    = i;
        this.context  = context;
        this.vi       = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Must run before getView, since loadRemoteURLInImageView uses imageLoader.
        this.initDisplayImages();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        final MainActivityListViewItem item = items.get(position);

        if (item != null)
        {
            // The flag decides the cast below, so an item whose isSection returns true must be a
            // MainActivityListViewItemSection or the cast throws ClassCastException.
            if (item.isSection())
            {
                final MainActivityListViewItemSection itemSection = (MainActivityListViewItemSection)item;
                // A new view is inflated on every call, so convertView is not reused for these
                // rows.
                v = vi.inflate(R.layout.activity_main_list_view_item_section, null);

                // Headers lose click and long-click handling so they act as non-interactive
                // separators.
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);

                TextView sectionView = (TextView)v.findViewById(R.id.sectionTitleTextView);
                sectionView.setText(itemSection.getTitle());
            }
            else
            {
                if (item.isRecommendation())
                {
                    final MainActivityListViewItemRecommendation recommendation = (MainActivityListViewItemRecommendation)item;
                    v = vi.inflate(R.layout.activity_main_list_view_item_recommendation, null);

                    ImageView  imageView = (ImageView)v.findViewById(R.id.recommendationItemImage);
                    // The tag is the item's Class object, not the item itself.
                    imageView.setTag(recommendation.getClass());
                    loadRemoteURLInImageView(recommendation.getImageUrl(), imageView);

                    TextView title = (TextView)v.findViewById(R.id.recommentationItemTitle);
                    if (title != null)
                    {
                        title.setText(recommendation.getTitle());
                    }
                }
            }
        }

        // Null items, and items that are neither sections nor recommendations, return convertView
        // unchanged, which can be null.
        return v;
    }

    private void loadRemoteURLInImageView(String imageURL, ImageView imageView)
    {
        this.imageLoader.displayImage(imageURL, imageView, new ImageLoadingListener()
        {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {}

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason cause)
            {
                // Failures are only printed to standard output; nothing else in the row is
                // changed.
                System.out.println(cause.toString());
            }

            @Override
            public void onLoadingStarted(String imageUri, View view)
            {
                MemoryCacheUtil.findCachedBitmapsForImageUri(imageURL, ImageLoader.getInstance().getMemoryCache());
            }
        });
    }

    private void initDisplayImages()
    {
        // Disk caching keeps images across redraws, EXACTLY scales each bitmap to the view's size,
        // and resetting the view keeps a recycled image from showing while the new one loads.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .build();

        // At most 50 files stay in the disk cache, and LIFO loads the most recently requested
        // images first, which are those of rows just scrolled into view.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .discCacheFileCount(50)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        this.imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton that may be initialised only once, so a later
        // adapter keeps the first configuration instead of applying its own.
        if (!this.imageLoader.isInited())
        {
            this.imageLoader.init(config);
        }
    }
}
