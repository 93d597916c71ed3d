/*
 * Sends a file to the sender in chunks of up to 30720 bytes, optionally resuming from an offset,
 * and reports progress, completion or failure through the caller's callback. A state field rejects
 * a second upload while one is running. Pause sets a shared stop flag that the chunk loop checks
 * after each chunk. The per-chunk callbacks write the flag and a success marker, which the loop
 * then reads. State stays UPLOADING after the loop ends, so reset or Pause must be called before
 * another upload can start.
 */
package com.cyroza.im.filemanager.fileconnect.uploadfile;

import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.filemanager.fileconnect.IMFileSender;
import com.cyroza.im.filemanager.fileconnect.model.uploadInfo;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.listener.IMCallBack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class IMFileUpload {
	private IMFileSender sender = null;
	/**
	 * Set by Pause or by the first chunk error. Once set, the loop stops and later chunk results
	 * are ignored.
	 */
	private volatile boolean flag = false;
	private IMCallBack callBack;
	private final static int INIT = 1;
	private final static int UPLOADING = 2;
	private final static int PAUSE = 3;
	private int state = INIT;
	/**
	 * Cleared before each chunk and set true only by a result of 0. The loop reads it as soon as
	 * beginUploadFile returns, so a chunk counts only if its callback ran before that return.
	 */
	private boolean isBytesUploaded = false;

	public IMFileUpload(IMFileSender sender) {
		this.sender = sender;
	}

	public boolean isUpLoading() {
		return state == UPLOADING;
	}

	/**
	 * Returns -1 if an upload is already running, the file is missing, uploadedSize exceeds the
	 * file length or an exception occurs. Otherwise it returns 0, reporting completion at once if
	 * uploadedSize equals the length.
	 */
	public int beginToUploadFile(File file, String hashval, long uploadedSize,IMCallBack callBack) {
		RandomAccessFile raf = null;
		if (state == UPLOADING)
			return -1;
		state = UPLOADING;
		this.callBack = callBack;
		if (file != null && file.exists()) {
			long allSize = file.length();
			Logger.d("sendFileMessage file allsize is :" + allSize);
			if (allSize == uploadedSize) {
				this.calcuteProgress(2, hashval, -1);
				Logger.d("sendFileMessage file has uploaded..." + uploadedSize + " return...");
				return 0;
			} else if (allSize < uploadedSize) {
				Logger.d("sendFileMessage file has uploaded > allSize (filesize) error");
				return -1;
			}
			flag = false;
			isBytesUploaded = false;
			try {
				// 生成文件对象，并读出成字节
				raf = new RandomAccessFile(file, "r");
				int progress = 0;
				int completeSize = 0;
				// 设置文件读入开始位置
				if (uploadedSize > 0 && uploadedSize < allSize) {
					raf.seek(uploadedSize);
					completeSize = (int) uploadedSize;// 已传送的数据大小重新赋值
					Logger.d("sendFileMessage file uploaded completesize is :" + uploadedSize);
				}

				byte b[] = new byte[30720];// 做缓冲，因为不能知道每次能读出多少个字节，所以以最大字节申请空间
				int n = 0;
				//循环遍历读入字节数组并发送
				while ((n = raf.read(b)) != -1) {
					// The last read may fill only part of b, so exactly n bytes are copied.
					byte[] buffer = new byte[n];
					System.arraycopy(b, 0, buffer, 0, n);
					isBytesUploaded = false;
					
					sender.beginUploadFile(hashval, n, buffer, new IMCallBack() {
						@Override
						public void Complete(int actioncode, Object object) {
							if (flag) {
								isBytesUploaded = false;
								return;
							}
							if (actioncode == ReceiveType.UPLOADFILE_RESULT  && object instanceof uploadInfo) {
								uploadInfo info = (uploadInfo) object;
								if (info.getResult()==0) {
									isBytesUploaded = true;
								} else {
									isBytesUploaded = false;
								}
								Logger.e("beginUploadFile complete hashval:" + info.getHashVal()	+ " result:" + info.getResult());
							}
						}

						@Override
						public void Error(int actioncode, Object object) {
							isBytesUploaded = false;
							if (flag) 
								return;	
							// Only the first error reports a failure (type 3); later errors return
							// early.
							flag = true;
							calcuteProgress(3, hashval, 0);
						}
					});

					if (isBytesUploaded) {
						completeSize += n;
						// For example, 15360 of 61440 bytes gives 25.
						progress = (int) (((double) completeSize / allSize) * 100);
						calcuteProgress(1, hashval, progress);
						Logger.d("sendFileMessage beginUploadPacket readfile completesize:" + completeSize+ " progress:" + progress + " filesize:" + allSize);
					} 
					if (flag) 
						break;
				}
				// After a pause, an error or any uncounted chunk, the totals differ and no
				// completion is reported.
				if (completeSize == allSize) {
					this.calcuteProgress(2, hashval, -1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else
			return -1;

		return 0;
	}

	public void Pause() {
		// PAUSE allows a later beginToUploadFile call, which can resume from a given offset.
		state = PAUSE;
		flag = true;
	}

	public void reset() {
		state = INIT;
	}

	// type: 1 = progress, 2 = complete, 3 = fail
	private void calcuteProgress(int type, String hashval, int progress) {
		if (callBack != null) {
			if (type == 1) {
				String[] value = new String[2];
				value[0] = hashval;
				value[1] = String.valueOf(progress);
				callBack.Complete(1,value);
			} else if (type == 2) {
				callBack.Complete(2,hashval);
			} else if (type == 3) {
				callBack.Complete(3,hashval);
			}
		}
	}
}
