/*
 * Packs every file in the app's .errorlog directory into one zip on a background thread, deletes
 * the originals, and reports the zip path through IMCallBack. readyToUpLoadErrorLog then sends
 * that zip as the attachment of a new send message through MsgBusiness. On a finished transfer it
 * deletes the zip and stores the current server time in PreferenceCache.
 */
package com.cyroza.im.utils.im;

import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.MsgBusiness;
import com.cyroza.im.manager.mutils.FileUtil;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.HttpListener;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.thread.XExecutorFactory;
import com.cyroza.im.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Log 日志上传
 */
public class LogUploadUtil {

	public static void readyToUpLoadErrorLog() {
		final XMessage message = XMessage.createSendMessage(70);
		compressLogFile(FileUtil.getAppDataDir() + "/.errorlog", new IMCallBack() {
			@Override
			public void Complete(int code, Object object) {
				if (object instanceof String){
					final String filePath = (String) object;
					Logger.d("readyToUpLoadErrorLog compressLogFile zip file:" + filePath);
					
					message.setAttachUrl(filePath);
					try {
						// This runs inside Complete, so the upload starts on the background
						// executor thread that compressLogFile used.
						MsgBusiness.getInstance().toUpLoadFile(IMManager.getManager().getAppContext(), message,new HttpListener() {
							@Override
							public void transferred(long total, long current) {
							}

							@Override
							public void transferFinished(int type, String imgUrl, String file) {
								try {
									File filedel = new File(filePath);  
									if (filedel.exists()){
										filedel.delete();
									}
									Logger.d("readyToUpLoadErrorLog finisher save upload error log time");
									// The time is saved only after a finished transfer; on
									// transferFailed the zip stays on disk and no time is
									// recorded.
									PreferenceCache.getInstance().setUploadErrorLogTime(IMManager.getManager().getIMServerCurTime());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void transferFailed(int errorCode, String path) {
								Logger.d("readyToUpLoadErrorLog transferFailed");
							}
						});
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			}
			@Override
			public void Error(int errorCode, Object object) {
				Logger.e("readyToUpLoadErrorLog compressLogFile zip file error");
			}
		});
    }

	/**
	 * The callback fires only when at least one file was listed. A missing directory only logs,
	 * and an empty one returns quietly; exceptions outside the zip step are printed and never
	 * reported.
	 */
	public static void compressLogFile(final String logPath,final IMCallBack callBack){
		XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = new File(logPath);
					if (dir.exists()){
						String filepath = "";
						List<File> entryFiles = new ArrayList<>();
						File[] dirFiles =  dir.listFiles();
						for(File f:dirFiles){
							// Every file in the log directory goes into one archive. The archive
							// is named after the last file listed and written in logPath.
							filepath = logPath + File.separator+f.getName() + ".zip";
							entryFiles.add(f);
						}
						// If a listed file already has the chosen archive name, another ".zip" is
						// appended. Example: with a.log and a.log.zip both present, the archive
						// becomes a.log.zip.zip.
						while (entryFiles.contains(new File(filepath))){
							filepath = filepath + ".zip";
						}
						if (!entryFiles.isEmpty()){
							try {
								ZipUtils.zipFiles(entryFiles, new File(filepath)); 
							} catch (Exception e) {
								e.printStackTrace();
								if (null != callBack){
									callBack.Error(-1, "zip files error");
								}
								return;
							}
							//删log
							for(File f:dirFiles){
								if (f.exists()){
									f.delete();
								}
							}
							
							if (null != callBack){
								callBack.Complete(0, filepath);
							}
						}
					} else {
						Logger.d("compressLogFile dir path is null");
					}
				}  catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
