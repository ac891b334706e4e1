/*
 * Feeds the FragmentExternalMain pager from the local database instead of an external source.
 * getPostIds reads every basic post row once. It registers each row as a SimplePhraseObject in
 * SimplePhraseObjectListCached and returns the post ids as strings. setFromNotificationPostId uses
 * those same string ids to pick a page.
 */
package com.welriren.frasesdelavida.fragment.main;

import android.widget.Toast;

import com.welriren.frasesdelavida.R;
import com.welriren.frasesdelavida.database.DatabaseManager;
import com.welriren.frasesdelavida.database.Post;
import com.welriren.frasesdelavida.fragment.main.external.FragmentExternalMain;
import com.welriren.frasesdelavida.fragment.main.external.SimplePhraseObject;
import com.welriren.frasesdelavida.fragment.main.external.SimplePhraseObjectListCached;
import com.welriren.frasesdelavida.storage.Storage;

import java.util.ArrayList;

/*
 *   FragmentMain, las frases de la base de datos local en las mismas páginas que las externas
 */
public class FragmentMain extends FragmentExternalMain {

    private ArrayList<String> postIds;

    @Override
    protected ArrayList<String> getPostIds() {
        // The list is created before loading, so a failed or partial load still leaves a non-null
        // list. That list is returned on every later call and the load is never retried.
        if( postIds == null ) {
            postIds = new ArrayList<String>();

            try{
                // The database is opened under the external-storage files path. Any exception in
                // opening or reading it shows the SD-not-mounted toast.
                DatabaseManager dbm = new DatabaseManager(getSherlockActivity(), getString(R.string.database_name),
                        new Storage(getSherlockActivity()).getFilesExternalStorage().getAbsolutePath());

                // the pager items read the local posts from the posts cache
                SimplePhraseObjectListCached cachedPosts = new SimplePhraseObjectListCached();
                for( Post post : dbm.getBasicPostRows() ) {
                    String id = String.valueOf(post.getId());
                    // Post content is passed both as the content and as the share URL argument.
                    cachedPosts.addPhraseObject( new SimplePhraseObject(id, post.getTitle(), post.getContent(), post.getContent()) );
                    postIds.add(id);
                }
            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(getSherlockActivity(), getString(R.string.error_sd_not_mounted), Toast.LENGTH_LONG).show();
            }
        }

        return postIds;
    }

    public void setFromNotificationPostId( String postId ) {
        // The id must match the String.valueOf form stored by getPostIds: post 7 is "7".
        setFromNotificationItemId(postId);
    }

}
