/*
 * A checked exception that wraps Gson's unchecked JsonParseException, so callers must handle it.
 */
package com.welriren.frasesdelavida.exceptions;

import com.google.gson.JsonParseException;

public class GsonParseException extends Exception {
	private static final long serialVersionUID = -4127063850157302714L;

	public GsonParseException(JsonParseException e)
	{
		super(e);
	}
}
