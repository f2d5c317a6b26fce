/*
 * Drives automatic ID-card checking from camera frames. Init loads the native library if it is not
 * yet loaded, records the ID type, prepares a shutter sound and starts an IdAutoCheckThread at
 * maximum priority. That thread is given this instance, and camera frames reach it through
 * PutImgFrame. Progress is reported to a caller-supplied Handler as Message codes. The finish
 * codes are sent only after the shutter sound completes. Release stops the sound and the thread,
 * and queries that arrive with no thread return fixed defaults.
 */
package com.drabetec.instance;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.drabetec.activity.R;
import com.drabetec.bean.BitmapInfo;
import com.drabetec.so.InvokeSoLib;
import com.drabetec.util.BaseModuleInterface;
import com.drabetec.util.Log;

import java.util.List;

public class IdAutoCheckInstance implements IdAutoCheckInterface, BaseModuleInterface, MediaPlayer.OnCompletionListener {

	private Context mContext;

	private IdAutoCheckThread mCheckThread;

	private MediaPlayer mMediaPlayer;

	/**
	 * While this is null, every status message is dropped without error.
	 */
	private Handler mHandler = null;
	/**
	 * The 'what' codes sent to the handler: 1 and 2 come from onCompletion, and 3, 4 and 5 come
	 * from the focus and verify callbacks.
	 */
	public static final int ID_AUTO_CHECK_FINISHED = 1;
	public static final int ID_TAKE_PHOTO_FINISHED = 2;
	public static final int AUTO_FOCUS = 3;
	public static final int ID_TAKE_PHOTO_FIRST_SUCCESS = 4;
	public static final int ID_TAKE_PHOTO_NORMAL = 5;
	private boolean mInit = false;
	private boolean isAuto = false;
	private int IDType;

	private static IdAutoCheckInstance mInstance;

	/**
	 * Returns null until getInstance(Context) has created the instance.
	 */
	public static IdAutoCheckInstance getInstance() {
		return mInstance;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * The context is captured only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static BaseModuleInterface getInstance(Context context) {
		if (mInstance == null) {
			synchronized (IdAutoCheckInstance.class) {
				if (mInstance == null) {
					mInstance = new IdAutoCheckInstance(context);
				}
			}
		}
		return mInstance;
	}

	private IdAutoCheckInstance(Context context) {
		mContext = context;
	}

	/**
	 * With no running thread this reports true.
	 */
	public boolean getOcrStatus() {
		if (mCheckThread != null) {
			return mCheckThread.isCanOcr();
		}
		return true;
	}

	@Override
	public boolean Init(int type) {
		if (InvokeSoLib.getInstance() != null && !InvokeSoLib.getInstance().IsInit()) {
			InvokeSoLib.getInstance().Init();
		}
		// The type reaches the thread only when startThread creates one. If a thread is already
		// running, calling Init again with another type leaves that thread on its old type.
		IDType = type;
		_initMediaPlay();
		startThread();
		mInit = true;
		return true;

	}

	@Override
	public boolean Init() {
		if (InvokeSoLib.getInstance() != null && !InvokeSoLib.getInstance().IsInit()) {
			InvokeSoLib.getInstance().Init();
		}
		// Same as Init(int) with the type fixed at 1.
		IDType = 1;
		_initMediaPlay();
		startThread();
		mInit = true;
		return true;

	}

	@Override
	public boolean IsInit() {
		return mInit;
	}

	@Override
	public boolean Release() {
		// Resources are freed only after a successful Init; the flag is cleared either way, so
		// calling Release twice is harmless.
		if (mInit) {
			_releaseMediaPlay();
			exitThread();
		}
		mInit = false;
		return true;
	}

	public void stopOcr() {
		if (mCheckThread != null) {
			mCheckThread.setStopOcr(true);
		}
	}

	public void exitThread() {
		if (mCheckThread != null) {
			mCheckThread.ThreadEnd();
			// Clears the thread's cached bitmaps before dropping it, so startThread can later
			// build a fresh thread.
			mCheckThread.setBmpNull();
			mCheckThread = null;
		}
	}

	public void startThread() {
		if (mCheckThread == null) {
			Log.d("" + IDType);
			mCheckThread = new IdAutoCheckThread(mContext, this, IDType);
			mCheckThread.setStopOcr(false);
			mCheckThread.setPriority(Thread.MAX_PRIORITY);
			mCheckThread.ThreadBegin();
		}
	}

	private boolean _initMediaPlay() {
		if (mMediaPlayer == null) {
			// If create fails, the player stays null and _startMediaPlay then skips playback.
			mMediaPlayer = MediaPlayer.create(mContext, R.raw.takephoto);
		}
		return true;
	}

	private boolean _startMediaPlay() {
		// A sound that is already playing is not restarted.
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(this);
		}
		return true;
	}

	private boolean _releaseMediaPlay() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		return true;
	}

	@Override
	public String getLastError() {
		return null;
	}

	@Override
	public boolean PutImgFrame(Camera.Size size, byte[] data) {
		if (mCheckThread != null) {
			// Without a thread the frame is discarded, yet true is still returned.
			return mCheckThread.PutImgFrame(size, data);
		}
		return true;
	}

	public Bitmap getBmpCache() {
		if (mCheckThread != null) {
			return mCheckThread.getBmCache();
		}
		return null;
	}

	public Bitmap getLastBmpCache() {
		if (mCheckThread != null) {
			return mCheckThread.getLastBmpCache();
		}
		return null;

	}

	public List<BitmapInfo> getBmpList() {
		if (mCheckThread != null) {
			return mCheckThread.getmBitmapList();
		}
		return null;
	}

	public boolean isIdPicQualified() {
		if (mCheckThread != null) {
			return mCheckThread.isPicQualified();
		}
		return false;
	}

	public boolean isFinish(boolean isAuto) {
		// isAuto is stored before playback, so the pending onCompletion uses the latest value. If
		// the player is null, no finish message is ever sent.
		this.isAuto = isAuto;
		_startMediaPlay();
		return true;
	}

	public void camerafocus() {
		if (mHandler != null) {
			// Each callback sends a new Message carrying only its 'what' code.
			Message m = new Message();
			m.what = AUTO_FOCUS;
			mHandler.sendMessage(m);
		}
	}

	public void cameraFirstVertify() {

		if (mHandler != null) {
			Message m = new Message();
			m.what = ID_TAKE_PHOTO_FIRST_SUCCESS;
			mHandler.sendMessage(m);
		}
	}

	public void cameraNormalVertify() {

		if (mHandler != null) {
			Message m = new Message();
			m.what = ID_TAKE_PHOTO_NORMAL;
			mHandler.sendMessage(m);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mHandler != null) {
			Message m = new Message();
			// Auto mode reports 1 (ID_AUTO_CHECK_FINISHED); otherwise the manual photo result 2
			// (ID_TAKE_PHOTO_FINISHED) is sent.
			if (isAuto)
				m.what = ID_AUTO_CHECK_FINISHED;
			else
				m.what = ID_TAKE_PHOTO_FINISHED;
			mHandler.sendMessage(m);
		}

	}
}
