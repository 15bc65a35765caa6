/*
 * Stores JSON payloads as files whose names come from MD5FileName.generate applied to the URI. The
 * files go under cacheDir, or under reserveCacheDir when cacheDir cannot be created. get and both
 * save methods resolve the path through getFile. Both saves write only while
 * StaticParameter.OrSaveJsonView is set; otherwise they return true without writing. A save writes
 * to the resolved path plus ".json" and deletes that file when writing fails.
 */
package com.lanveria.jsontoview.cache.imp;

import com.lanveria.jsontoview.cache.DiskCache;
import com.lanveria.jsontoview.cache.MD5FileName;
import com.lanveria_sdk.data.StaticParameter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BaseDiskCache implements DiskCache {
	protected File cacheDir;
	protected File reserveCacheDir;

	/**
	 * Turns a URI into the file name used inside the cache directory, so the same URI always maps
	 * to the same file.
	 */
	protected MD5FileName fileNameGenerator = new MD5FileName();

	public static final String TEMP_IMAGE_POSTFIX = ".json";

	public BaseDiskCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	@Override
	public File getDirectory() {
		return cacheDir;
	}

	@Override
	public File get(String jsonUri) {
		return getFile(jsonUri);
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. This method closes jsonStream
	 * itself in the finally block, so the caller must not reuse it afterwards.
	 */
	@Override
	public boolean save1(String jsonUri, InputStream jsonStream) {
		boolean isSuccess = true;
		if(StaticParameter.OrSaveJsonView){
			File imageFile = getFile(jsonUri);
			File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
			OutputStream os =null;
			try {
					os = new BufferedOutputStream(new FileOutputStream(tmpFile));
					new BufferedInputStream(jsonStream);
					byte[] bt = new byte[1024];
			       int len = 0;
			       while (true) {
			           len = jsonStream.read(bt);
			           if (len == -1) {
			               break;
			           }
			           os.write(bt, 0, len);
			       }
			} catch (IOException e) {
				e.printStackTrace();
					// The partly written file is deleted so a failed copy leaves no truncated JSON
					// behind.
					isSuccess =  false ;
					if(tmpFile!=null){
						tmpFile.delete();
					}
			}finally{
				try {
					if (jsonStream != null) {
						jsonStream.close();
					}
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}
	
	
	/**
	 * Writes the whole byte array in one call, then stamps the file with service_last_modified.
	 * The stamp lets a later check compare the cached copy with the server's time.
	 */
	@Override
	public boolean save(String jsonUri, byte[] bytes,long service_last_modified) {
		boolean isSuccess = true;
		if(StaticParameter.OrSaveJsonView){
			File imageFile = getFile(jsonUri);
			File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
			OutputStream os =null;
			try {
					os = new BufferedOutputStream(new FileOutputStream(tmpFile));
					os.write(bytes);
			} catch (Exception e) {
				e.printStackTrace();
					isSuccess =  false ;
					if(tmpFile!=null){
						tmpFile.delete();
					}
			}finally{
				// Runs in finally, so the timestamp is applied even after a failed write;
				// setLastModified on a file that was deleted returns false.
				tmpFile.setLastModified(service_last_modified);
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Nothing is removed here; the method always reports false.
	 */
	@Override
	public boolean remove(String jsonUri) {
		return false;
	}

	@Override
	public void close() {
	}
	
	@Override
	public void clear() {
	}

	/**
	 * Uses cacheDir when it exists or mkdirs succeeds. Otherwise it switches to reserveCacheDir
	 * only if that is non-null and exists or can be created. If both fail, it still returns a path
	 * under cacheDir.
	 */
	protected File getFile(String imageUri) {
		String fileName = fileNameGenerator.generate(imageUri);
		File dir = cacheDir;
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
				dir = reserveCacheDir;
			}
		}
		return new File(dir, fileName);
	}

	
	/**
	 * 根据文件夹删除文件夹内的文件
	 * @param directory
	 */
	public static void deleteFilesByDirectory(File directory) {
        // Deletes only the direct children; File.delete fails on a non-empty subdirectory, so
        // nested content stays.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item :directory.listFiles()) {
                item.delete();
            }
        }
    }
}
