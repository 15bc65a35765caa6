/*
 * Loads a JSON file from the app's assets on the thread that runs it and passes its text, or null
 * on any exception, to a JsonFileCallBask.
 */
package com.lanveria.jsontoview.task;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GetJsonTaskAssets implements Runnable {
	private String jsonFileName;
	private Context mContext;
	private JsonFileCallBask callBask;

	public GetJsonTaskAssets(String jsonFileName, Context context,
			JsonFileCallBask callBask) {
		this.jsonFileName = jsonFileName;
		mContext = context;
		this.callBask = callBask;
	}

	@Override
	public void run() {
		String line = null;
		StringBuilder returnString = new StringBuilder();
		InputStream fIn = null;
		InputStreamReader isr = null;
		BufferedReader input = null;
		try {
			// jsonFileName is a path inside the assets folder; a missing file throws and ends in
			// call(null).
			fIn = mContext.getResources().getAssets().open(jsonFileName);
			isr = new InputStreamReader(fIn);
			input = new BufferedReader(isr);
			// readLine() strips line terminators, so lines are joined with no separator, e.g. "{"
			// and "}" become "{}".
			while ((line = input.readLine()) != null) {
				returnString.append(line);
			}
			if (callBask != null) {
				callBask.call(returnString.toString());
			}
		} catch (Exception e) {
			if (callBask != null) {
				callBask.call(null);
			}
			e.getMessage();
		} finally {
			try {
				if (isr != null)
					isr.close();
				if (fIn != null)
					fIn.close();
				if (input != null)
					input.close();
			} catch (Exception e2) {
				e2.getMessage();
			}
		}
	}

	public interface JsonFileCallBask {
		public void call(String jsonData);
	}
}
