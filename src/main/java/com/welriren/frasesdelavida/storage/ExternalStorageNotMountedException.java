/*
 * Checked exception signalling that external storage is not in the mounted state.
 */
package com.welriren.frasesdelavida.storage;

public class ExternalStorageNotMountedException extends Exception {
	private static final long serialVersionUID = 591183797979331644L;

	public ExternalStorageNotMountedException()
	{
		super();
	}
	
	public ExternalStorageNotMountedException(String message)
	{
		super(message);
	}
}
