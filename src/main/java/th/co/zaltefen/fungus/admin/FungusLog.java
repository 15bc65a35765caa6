/*
 * Keeps an in-memory buffer of messages and writes debug text to a text file under a Fungus folder
 * on external storage, mostly gated by Admin.isDebug. addLog fills the buffer; getLog drains it by
 * writing the joined text to the file, sending each message to Debugger.log and clearing both
 * copies. Every file write goes through appendLog(String, String), which stamps each line with the
 * current time. All methods that touch the shared static state are synchronized on the class.
 */
package th.co.zaltefen.fungus.admin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FungusLog {

	private static String log = "";

	private static ArrayList<String> listLog = new ArrayList<String>();

	private static final String DIR_DEFAULT = "Fungus/";
	
	/**
	 * No extension here; appendLog(String, String) adds ".txt", so lines land in Fungus/log.txt.
	 */
	private static final String LOG_FILE =  Environment.getExternalStorageDirectory() + "/" + DIR_DEFAULT + "log";
	
	public static synchronized void addLog(String log) {
		// The joined string and the list hold the same messages in two forms and must change
		// together; clearLog resets both.
		FungusLog.log += log + "\n";
		FungusLog.listLog.add(log);
	}
	
	public static synchronized void clearLog() {
		FungusLog.log = "";
		FungusLog.listLog.clear();
	}
	
	public static synchronized String getLog() {
		if (Admin.isDebug) {
			// A single String argument selects the fixed-arity appendLog(String), so the whole
			// buffer becomes one timestamped entry with its inner newlines kept.
			appendLog(log);
			for(String message: FungusLog.listLog) {
				Debugger.log(message);
			}
			clearLog();
			// Both branches return an empty string; the buffer leaves only through the file and
			// Debugger, and with debugging off it is not cleared.
			return "";
		}
		return "";		
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDateFormat(long mil) {
		String date = "";
		try {
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			Date resultdate = new Date(mil);
			date = df.format(resultdate);
		} catch (Exception e) {
			// If formatting fails, the raw millisecond count is returned as text.
			date = "" + mil;
		}
		return date;
	}
	
	public static synchronized void createAppDir() {
		if (Admin.isDebug) {
			File folder = new File(Environment.getExternalStorageDirectory() + "/" + DIR_DEFAULT);
			if (!folder.exists()) {
				// mkdir creates only the last path level, and the "Create Log." line is written
				// only when the folder did not exist.
				boolean isCreateSuccess = folder.mkdir();
				Debugger.logI("Fungus", "Create Folder: " + isCreateSuccess);
				appendLog("Create Log.");
			}
		}
	}
	
	public static synchronized void appendLog(StackTraceElement[] elem) {
		try {
			appendLog(LOG_FILE, elem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static synchronized void appendLog(StackTraceElement[] elem, String... text) {
		try {
			appendLog(LOG_FILE, elem, text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes a separator carrying the time, each text entry, a date line, and one "at
	 * class.method(file:line)" line per stack frame; each frame is also sent to Debugger.logE
	 * under the tag "WlmaUtil".
	 */
	public static synchronized void appendLog(String pathName, StackTraceElement[] elem, String... text) throws Exception {
		
		String time = getDateFormat(System.currentTimeMillis());
		appendLog(pathName, "//**********************" + time + "********************//");
		appendLog(pathName, text);
		String date = getDateFormat(System.currentTimeMillis());
		appendLog(pathName, date);
		for (int i = 0; i < elem.length; i++) {
			int line = elem[i].getLineNumber();
			String cls = elem[i].getClassName();
			String method = elem[i].getMethodName();
			String file = elem[i].getFileName();

			String log = "at " + cls + "." + method + "(" + file + ":" + line + ")";
			appendLog(pathName, log);
			Debugger.logE("WlmaUtil", log);
		}
	}

	public static synchronized void appendLog(String text) {
		appendLog(LOG_FILE, text);
	}
	
	public static synchronized void appendLog(String... text) {
		appendLog(LOG_FILE, text);
	}

	public static synchronized void appendLog(String pathName, String... text) {
		try {
			for (int i = 0; i < text.length; i++) {
				// Each element becomes its own timestamped line, since one String picks the
				// two-String overload.
				appendLog(pathName, text[i]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	
	public static synchronized void appendLog(String pathName, String text) {
		if (Admin.isDebug) {
			File logFile = new File(pathName + ".txt");
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			String time = getDateFormat(System.currentTimeMillis());
			try {
				// The file is opened in append mode and closed after each line, so every line
				// reaches the file before the next call.
				BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
				buf.append(time + "   " + text);
				buf.newLine();
				buf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Empties the given file; unlike the writers, this is not gated by Admin.isDebug.
	 */
	public static synchronized void clearLog(File file) {
		PrintWriter writer;
		try {
			writer = new PrintWriter(file);
			writer.print("");
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	public static synchronized void toast(Context context, String text) {
		if (Admin.isDebug) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}

}
