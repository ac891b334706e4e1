/*
 * Checked exception signalling that the app's external files directory is unavailable.
 */
package com.welriren.frasesdelavida.storage;

public class ExternalStorageNotWorkingException extends Exception {
	private static final long serialVersionUID = -3813847962510625528L;

	public ExternalStorageNotWorkingException()
	{
		super();
	}
	
	public ExternalStorageNotWorkingException(String message)
	{
		super(message);
	}
}
