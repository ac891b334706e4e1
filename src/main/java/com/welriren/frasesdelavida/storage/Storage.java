/*
 * Wraps checks on the device's external storage for a given Context and returns directories on it.
 * Mounted means the reported state is MEDIA_MOUNTED; working means the app-specific external files
 * directory is non-null. The ready and files-directory methods check mounted first, then working,
 * and throw the matching exception for the first check that fails.
 */
package com.welriren.frasesdelavida.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Storage {
    private Context context;
    
    public Storage(Context context)
    {
        this.context = context;
    }
    
    /**
     * Returns true when both checks pass and otherwise throws rather than returning false.
     */
    public boolean isExternalStorageReady() throws ExternalStorageNotMountedException, ExternalStorageNotWorkingException
    {
        boolean isReady = false;
        if(isExternalStorageMounted()==false)
        {
            throw new ExternalStorageNotMountedException();    
        } else if(isExternalStorageWorking()==false)
        {
            throw new ExternalStorageNotWorkingException();
        }else if (isExternalStorageMounted() == true && isExternalStorageWorking() == true)
        {
            isReady = true;
        }
        
        return isReady;
    }
    public File getFilesExternalStorage() throws ExternalStorageNotWorkingException, ExternalStorageNotMountedException
    { 
         if(isExternalStorageMounted()==false)
        {
            throw new ExternalStorageNotMountedException();    
        } else if(isExternalStorageWorking()==false)
        {
            throw new ExternalStorageNotWorkingException();
        }else {
               // A null argument asks for the root of the app's own external files directory
               // rather than a typed subfolder.
               File file = context.getExternalFilesDir(null);
            return file;
        }
    }
    
    public boolean isExternalStorageMounted()
    {
        boolean isMounted = false;
        String state = Environment.getExternalStorageState();
        // A read-only mount reports a different state, so it counts as not mounted here.
        if(state.equals(Environment.MEDIA_MOUNTED))
        {               
            isMounted = true;
        }
        
        return isMounted;
    }
    
    public boolean isExternalStorageWorking()
    {
        boolean isWorking = false;
        File externalStorage = context.getExternalFilesDir(null);
        if(externalStorage != null)
        {
            isWorking = true;
        }
        
        return isWorking;
    }
    
    /**
     * Throws unless the files directory is available, and returns true only when storage is
     * mounted read-only.
     */
    public boolean isExternalStorageReadOnly() throws ExternalStorageNotWorkingException
    {
        boolean isReadOnly = false;  
        if(isExternalStorageWorking()== false)
        {
            throw new ExternalStorageNotWorkingException();
        }
        
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && isExternalStorageWorking() == true)
        {
            isReadOnly = true;
        }
        
        return isReadOnly;
    }
    
    /**
     * Returns a shared public folder, not one owned by the app, and runs none of the mount checks
     * above.
     */
    public File getMoviesExternalStorage()
    {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        return path;
    }
    
    public File getPicturesExternalStorage()
    {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return path;
    }
    
    public File getDownloadsExternalStorage()
    {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return path;
    }
}
