/*
 * Builds a swipeable pager with one item fragment per post id from the shared
 * ExternalContentManager and shows a banner above it. It counts page changes to show interstitials
 * at fixed counts. A share menu option opens an interstitial, then sends the current post's share
 * URL. The static currentPostIndex links these paths: the page listener writes it, onCreateView
 * restores it, and share reads it to pick the post. To open on a given post,
 * setFromNotificationItemId must be called before onCreateView.
 */
package com.welriren.frasesdelavida.fragment.main.external;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.welriren.frasesdelavida.AdMediator;
import com.welriren.frasesdelavida.Analytics;
import com.welriren.frasesdelavida.R;
import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.fragments.interstitial.listwithaction.OnInterstitialListWithActionEventListener;

import java.util.ArrayList;

public class FragmentExternalMain extends SherlockFragment { 

    private Analytics analytics;

    private AdMediator adMediator;

    private ViewPager pager = null;

    private int pageCounter = 0;
    /**
     * Static, so it outlives this view and this fragment instance; a recreated pager reopens at
     * the last selected page.
     */
    private static int currentPostIndex = 0;

    /**
     * Set through setFromNotificationItemId; when it equals a post id, the pager opens on that
     * post.
     */
    private String fromNotificationItemId = "";

    private ExternalContentManager externalContentManager;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_main, container, false);

        adMediator          = new AdMediator(getSherlockActivity());
        analytics           = new Analytics(getSherlockActivity());
        externalContentManager = new ExternalContentManager();

        LinearLayout adLayout = (LinearLayout) rootView.findViewById(R.id.adLayout);
        adMediator.showBanner(adLayout);

        pager = (ViewPager) rootView.findViewById(R.id.imagePagerViewContainer);

        FragmentExternalMainViewPagerAdapter adapter = new FragmentExternalMainViewPagerAdapter( getChildFragmentManager() );

        // page stays -1 if no id matches; if several ids match, the later one wins because each
        // match overwrites it.
        int page = -1;
        int indexPage = 0;
        for( String id : getPostIds() ) {
            adapter.addFragment( FragmentExternalMainViewPagerItem.newInstance(id) );

            if( id.equals(fromNotificationItemId) )
                page = indexPage;

            indexPage ++;
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            public void onPageScrollStateChanged(int state) {}

            public void onPageSelected(int position) {
                // pageCounter is an instance field not reset here, so counts carry over when only
                // the view is rebuilt. Example: the 10th and 20th selections show a transition
                // interstitial; only the 5th loads the simple one.
                pageCounter++;

                currentPostIndex = position;

                if( pageCounter % 10 == 0 )
                    adMediator.showTransitionInterstitial();

                if( pageCounter == 5 )
                    CustomAds.loadInterstitialSimple(getSherlockActivity(), true, null);
            }
        });

        pager.setAdapter(adapter);
        // Restore the saved position first; a matching notification post below then overrides it.
        pager.setCurrentItem( currentPostIndex );

        setHasOptionsMenu(true);

        if( page != -1 ) {
            pager.setCurrentItem( page );
        }

        return rootView;
    }

    // the banner's views and pending fallback go with this view; the next view gets its own AdMediator
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adMediator.onDestroy();
    }

    /**
     * Protected so a subclass can supply a different id source; share reads ids through this
     * method too.
     */
    protected ArrayList<String> getPostIds() {
        return externalContentManager.getPostIds();
    }

    public void setFromNotificationItemId( String itemId ) {
        this.fromNotificationItemId = itemId;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the item with group 11 and id 1 is handled here; every other item goes straight to
        // the superclass.
        if( item.getGroupId() == 11 ){

            if( item.getItemId() == 1 ) {
                // share runs on the button click and also when the interstitial fails, so an ad
                // error does not block sharing; closing without action shares nothing.
                CustomAds.loadInterstitialListWithAction(getSherlockActivity(),
                        getString(R.string.share_image_text),
                        getString(R.string.share_image_button),
                        new OnInterstitialListWithActionEventListener() {
                            @Override
                            public void onInterstitialListWithActionButtonClick() {
                                share();
                            }

                            @Override
                            public void onInterstitialListWithActionClosed() {

                            }

                            @Override
                            public void onInterstitialListWithActionClosedNoAction() {

                            }

                            @Override
                            public void onInterstitialListWithActionError(CustomAdsError customAdsError) {
                                share();
                            }

                            @Override
                            public void onInterstitialListWithActionItemClick() {

                            }

                            @Override
                            public void onInterstitialListWithActionPresented() {

                            }
                        });

                // The event is logged when the interstitial is requested, whether or not the user
                // goes on to share.
                try{
                    analytics.createEvent("Phrase", "Option", "Share");
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void share() {
        try{

            // An index outside the list throws here and is caught below, so nothing is shared.
            String postId = getPostIds().get(currentPostIndex);

            // A new wrapper, but its list is static, so it sees posts the pager items have cached;
            // a post not yet loaded is silently not shared.
            SimplePhraseObjectListCached cachedPosts = new SimplePhraseObjectListCached();
            if( cachedPosts.phraseObjectExists(postId) ) {

                SimplePhraseObject phraseObject = cachedPosts.getPhraseObjectById(postId);

                Intent intent = createShareIntent(phraseObject);
                startActivity(Intent.createChooser(intent, "Share"));

            }

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    private Intent createShareIntent( SimplePhraseObject data ) {

        // Plain-text send with an empty subject and the post's share URL as the body, offered
        // through a chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, data.getShareUrl() );

        return intent;

    }

}
