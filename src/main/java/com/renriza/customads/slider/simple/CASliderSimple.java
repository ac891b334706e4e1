/*
 * Public entry point that creates the slider for an activity and forwards show and listener
 * registration to it; the referrer items are used when building store links.
 */
package com.renriza.customads.slider.simple;

import android.app.Activity;

import java.util.HashMap;

public class CASliderSimple {
	private CustomAdSliderSimple customAdSliderSimple = null;

	public CASliderSimple(Activity activity,
			HashMap<String, String> referrerItems) {
		customAdSliderSimple = new CustomAdSliderSimple(activity,
				referrerItems);
	}

	public void show() {
		customAdSliderSimple.show();
	}

	public void setOnCustomAdSliderSimpleEventListener(
			OnCustomAdSliderSimpleEventListener listener) {
		customAdSliderSimple.setOnCustomAdSliderSimpleEventListener(listener);
	}
}
