/*
 * Wraps an Android Context to touch files in the app's private files directory: createFile opens
 * jsonFielName for private output, and getDir tries an input open and returns null.
 */
package com.lanveria.jsontoview.cache.disck;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

public class JsonCache {
	private Context context = null;

	public JsonCache(Context context) {
		this.context = context;
	}
	
	public void createFile(int act_id,String jsonFielName){
	try {
		// openFileOutput with MODE_PRIVATE creates the file, or empties an existing one, in the
		// app's private files directory.
		context.openFileOutput(jsonFielName, Context.MODE_PRIVATE);
		context.getFilesDir();
		File cacheDir = context.getFilesDir();
		File file = new File(cacheDir,"");
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	}	
}
	public File getDir(int act_id){
		try {
			context.openFileInput("");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
