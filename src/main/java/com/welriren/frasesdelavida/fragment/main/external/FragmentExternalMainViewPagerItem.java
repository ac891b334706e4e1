/*
 * Shows one post per page. It first checks the shared static cache by id. On a miss it POSTs the
 * id to the post endpoint with Ion, builds a SimplePhraseObject from the JSON reply, caches it and
 * renders its content as HTML. Every failure path shows the same connection-error dialog.
 * Instances should come from newInstance so the postId argument exists when onCreate reads it.
 */
package com.welriren.frasesdelavida.fragment.main.external;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welriren.frasesdelavida.Analytics;
import com.welriren.frasesdelavida.R;

public class FragmentExternalMainViewPagerItem extends SherlockFragment { 

    private Analytics analytics;

    private ExternalContentManager externalContentManager;

    private String postId = "";

    private SimplePhraseObjectListCached cachedPosts;

    private TextView tv;

    public static FragmentExternalMainViewPagerItem newInstance(String postId) {

        final FragmentExternalMainViewPagerItem f = new FragmentExternalMainViewPagerItem();

        Bundle args = new Bundle();
        args.putString("postId", postId);
        f.setArguments(args);
        // A retained fragment keeps its fields across configuration changes, and onCreate is not
        // called again for it.
        f.setRetainInstance(true);

        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        postId = (String) (getArguments() != null ? getArguments().getString("postId") : Integer.valueOf(-1));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_main_pager_item, container, false);

        analytics           = new Analytics(getSherlockActivity());
        externalContentManager = new ExternalContentManager();
        // A fresh wrapper, but it reads the same static list that the manager's cache writes to.
        cachedPosts = new SimplePhraseObjectListCached();

        tv = (TextView) rootView.findViewById(R.id.textViewContent);
        tv.setTypeface(Typeface.createFromAsset(getSherlockActivity().getAssets(), "fonts/Roboto-Light.ttf"));
        // The scroller and ScrollingMovementMethod let long content scroll inside the TextView
        // itself.
        tv.setScroller(new Scroller(getSherlockActivity()));
        tv.setVerticalScrollBarEnabled(true);
        tv.setMovementMethod(new ScrollingMovementMethod());

        // Called after tv is assigned, because both the cache path and the network callback write
        // into it.
        loadPost();

        try{
            analytics.createEvent("Phrase", "View", "Show");
        }catch(Exception e){
            e.printStackTrace();
        }

        return rootView;
    }

    private void loadPost() {
        // A cache hit renders at once with no request, so revisiting a page costs no network call.
        if( cachedPosts.phraseObjectExists(postId) ) {
            SimplePhraseObject simplePhraseObject = cachedPosts.getPhraseObjectById(postId);
            tv.setText( Html.fromHtml(simplePhraseObject.getContent()) );
        } else {
            try{
                // The callback runs later, once the request completes; meanwhile the view stays
                // empty.
                Ion.with(getSherlockActivity())
                    .load("POST", externalContentManager.getApiPostUrl())
                    .setBodyParameter("id", postId)
                .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        public void onCompleted(Exception e, JsonObject result) {
                            // A request or JSON parse failure shows the dialog and leaves the text
                            // empty.
                            if( e != null ) {
                                showDialog( getResources().getString(R.string.error_internet_connection) );
                                return;
                            }

                            try{
                                // Gson's get returns null for a missing field, so the getAsString
                                // call then throws and falls through to the same error dialog.
                                SimplePhraseObject tmp = new SimplePhraseObject(
                                        result.get("id").getAsString(),
                                        result.get("title").getAsString(),
                                        result.get("content").getAsString(),
                                        result.get("shareUrl").getAsString()
                                );

                                // addPhraseObject ignores an id already present, so if two loads
                                // of one post finish, only the first is kept.
                                externalContentManager.getCachedPosts().addPhraseObject(tmp);
                                tv.setText( Html.fromHtml(tmp.getContent()) );
                            } catch(Exception f) {
                                f.printStackTrace();
                                showDialog( getResources().getString(R.string.error_internet_connection) );
                            }
                        }
                    })
                ;

            } catch(Exception e) {
                // Catches errors thrown while building or starting the request, before any
                // callback exists.
                showDialog( getResources().getString(R.string.error_internet_connection) );
            }
        }
    }

    private void showDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
        // The dialog cannot be cancelled, so only this button dismisses it; the empty listener
        // relies on the default dismissal.
        builder.setMessage(msg).setCancelable(false)
            .setPositiveButton(getResources().getString(R.string.error_accept), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {}
            });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // tv is null if the view was never created.
        if( tv != null )
            tv.setText(null);
    }

}
