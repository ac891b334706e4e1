/*
 * Keeps a process-wide phrase cache in a static list, so every instance reads and writes the same
 * objects; lookups scan the list by id.
 */
package com.welriren.frasesdelavida.fragment.main.external;

import java.util.ArrayList;

public class SimplePhraseObjectListCached {

	private static ArrayList<SimplePhraseObject> simplePhraseObjects = new ArrayList<SimplePhraseObject>();
	
	public SimplePhraseObjectListCached() {}
	
	public ArrayList<SimplePhraseObject> getPhrases() {
		return simplePhraseObjects;
	}

	public void addPhraseObject( SimplePhraseObject simplePhraseObject ) {
		// Duplicate ids are ignored, keeping at most one entry per id.
		if( !phraseObjectExists(simplePhraseObject.getId()) )
			simplePhraseObjects.add( simplePhraseObject );
	}
	
	public SimplePhraseObject getPhraseObjectById( String id ) {
		// Returns a fresh empty object, never null, when no id matches.
		SimplePhraseObject simplePhraseObject = new SimplePhraseObject();
		
		for( SimplePhraseObject tmp : simplePhraseObjects ) {
			if( tmp.getId().equals(id) )
				simplePhraseObject = tmp;
		}
		
		return simplePhraseObject;
	}
	
	public boolean phraseObjectExists( String id ) {
		boolean exists = false;
		
		// Scans the whole list without breaking early.
		for( SimplePhraseObject tmp : simplePhraseObjects ) {
			if( tmp.getId().equals(id) )
				exists = true;
		}
		
		return exists;
	}

	
}
