/*
 * Carries an error message and a user-facing text, tagged with the class name and, when known, its
 * enclosing method, formatted as "Class::method()::error" for both logging and reporting.
 */
package com.renriza.customads;

import android.util.Log;

public class CustomAdsError {
	private String className;
	private String methodName;
	private String error;
	private String errorForUser;
	
	public CustomAdsError(Class<?> targetClass, String error, String errorForUser) {
		this.className = targetClass.getName();
		
		try {
			// For a class not declared inside a method getEnclosingMethod returns null, so this
			// call throws and methodName ends up as an empty string.
			this.methodName = targetClass.getEnclosingMethod().getName();
		} catch (Exception e) {
			
		}
		
		if(methodName == null) {
			this.methodName = "";
		}
		
		this.error = error;
		this.errorForUser = errorForUser;
	}
	
	public void printStackTrace() {
		Log.e("CustomAdsError", className + "::" + methodName + "()::" + error);
	}
	
	public String getErrorForUser() {
		return errorForUser;
	}
	
	public String getErrorForReporting() {
		return className + "::" + methodName + "()::" + error;
	}

}
