/*
 * Looks up string resources by id through the context held since construction.
 */
package com.welriren.frasesdelavida;

import android.content.Context;

public class ResourcesHelper {

    private Context context;
    
    public ResourcesHelper(Context c){
        this.context = c;
    }
    
    public String getStringByResId(int resId){
        String answer = context.getResources().getString(resId);
        return answer;
    }
    
}
