package com.welriren.frasesdelavida.fragment.main.external;

import java.util.ArrayList;

public class SimplePhraseObjectListCached {

	private static ArrayList<SimplePhraseObject> simpleImageObjects = new ArrayList<SimplePhraseObject>();
	
	public SimplePhraseObjectListCached() {}
	
	public ArrayList<SimplePhraseObject> getPhrases() {
		return simpleImageObjects;
	}

	public void addPhraseObject( SimplePhraseObject simplePhraseObject ) {
		if( !phraseObjectExists(simplePhraseObject.getId()) )
			simpleImageObjects.add( simplePhraseObject );
	}
	
	public SimplePhraseObject getPhraseObjectById( String id ) {
		SimplePhraseObject simpleImageObject = new SimplePhraseObject();
		
		for( SimplePhraseObject tmp : simpleImageObjects ) {
			if( tmp.getId().equals(id) )
				simpleImageObject = tmp;
		}
		
		return simpleImageObject;
	}
	
	public boolean phraseObjectExists( String id ) {
		boolean exists = false;
		
		for( SimplePhraseObject tmp : simpleImageObjects ) {
			if( tmp.getId().equals(id) )
				exists = true;
		}
		
		return exists;
	}

	
}
