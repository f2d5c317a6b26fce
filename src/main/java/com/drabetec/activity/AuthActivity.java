/*
 * Runs a front-camera liveness check screen: it sizes the camera preview, face frame and progress
 * bar to the screen width, attaches a PictureBodyImpl as the camera's preview callback, and hands
 * its Handler to BodyCheckFlowInstance. Integer codes posted to that Handler reach OnMsg, which
 * updates the hint and action text, plays prompt sounds, animates the progress label and tip
 * icons, and on completion stores the outcome in CollectInfoInstance and finishes with RESULT_OK.
 * A 5-second delayed message with what 1 on the same Handler acts as a repeating action timer, and
 * endCountDown cancels it. onResume sets up camera, sound and check flow, and onPause releases
 * them.
 */
package com.drabetec.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.instance.BodyCheckFlowInstance;
import com.drabetec.instance.PictureBodyImpl;
import com.drabetec.instance.PlaySoundInstance;
import com.drabetec.so.InvokeSoLib;
import com.drabetec.util.App;
import com.drabetec.util.DisplayUtil;
import com.drabetec.util.Log;
import com.drabetec.util.MiniBitmap;
import com.drabetec.view.CameraView;

@SuppressLint("NewApi")
public class AuthActivity extends BaseActivity {
	private CameraView mCameraView;
	private ImageView mFaceFrame, mProgressBar, mActionTip;
	private TextView mTxtOpAction, mTxthintMsg, mProgress;
	private AnimationDrawable mTipAnim;
	private Bitmap mBmpProgressBg, mBmpFace;

	/**
	 * Set in onPause from the media playing state and read in onResume, so playback restarts only
	 * if it was running when the activity paused.
	 */
	private boolean bBeforePauseTickPlay = false;
	private Camera.PreviewCallback mPreviewCallback;
	/**
	 * Pixel height of the progress bar image, read once the window has focus; psrRangeTxt maps a
	 * degree value of 150 to an upward shift of this full height.
	 */
	private float mProHeight;

	/**
	 * Frames for runFrame, taken in pairs: tip index n uses entries 2n and 2n+1, so index 0 uses
	 * the first two, index 1 the middle two and index 2 the last two.
	 */
	private int[] mImgIds = new int[] { R.drawable.icon_mouse_normal, R.drawable.icon_mouse_open, R.drawable.icon_mouse_normal, R.drawable.icon_up_head, R.drawable.icon_mouse_normal, R.drawable.icon_eyes_closed };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		initView();

		// The no-argument getInstance serves as an existence test; the overload taking the
		// activity is called only when it returns null.
		if (PlaySoundInstance.getInstance() == null) {
			PlaySoundInstance.getInstance(AuthActivity.this);
		}
		if (null != InvokeSoLib.getInstance()) {
			InvokeSoLib.getInstance().Init();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// View heights are zero until layout has run, so the bar height is read when focus
			// arrives rather than in onCreate.
			mProHeight = mProgressBar.getHeight();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		// A missing camera view ends the whole app, not just this screen.
		if (!initCameraView()) {
			App.ExitApp();
		}
		CollectInfoInstance.getInstance().beginHelperThread();

		/******************** 背景音乐 *************************/
		if (null != PlaySoundInstance.getInstance() && !PlaySoundInstance.getInstance().IsInit())
			PlaySoundInstance.getInstance().Init();

		/******************** 活体检测 *************************/
		if (BodyCheckFlowInstance.getInstance() == null) {
			BodyCheckFlowInstance.getInstance(AuthActivity.this);
		}

		// The Handler is set again on every resume, and Init runs only when IsInit is false,
		// pairing with the Release in onPause.
		if (BodyCheckFlowInstance.getInstance() != null) {
			BodyCheckFlowInstance.getInstance().setHandler(mHandler);
			if (!BodyCheckFlowInstance.getInstance().IsInit())
				BodyCheckFlowInstance.getInstance().Init();
		}

		if (bBeforePauseTickPlay) {
			PlaySoundInstance.getInstance().startMediaPlay();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		bBeforePauseTickPlay = PlaySoundInstance.getInstance().IsMediaPlaying();
		if (bBeforePauseTickPlay) {
			PlaySoundInstance.getInstance().pauseMediaPlay();
		}
		// Camera and check flow are released here and rebuilt in onResume; endCountDown drops any
		// pending timer message so it cannot fire while paused.
		if (BodyCheckFlowInstance.getInstance() != null) {
			BodyCheckFlowInstance.getInstance().Release();
		}
		if (null != mCameraView) {
			mCameraView.releaseCamera();
		}
		endCountDown();
	}

	private void initView() {
		mFaceFrame = (ImageView) findViewById(R.id.face_frame);
		mActionTip = (ImageView) findViewById(R.id.action_tip);
		mTxtOpAction = (TextView) findViewById(R.id.operation_msg);
		mTxthintMsg = (TextView) findViewById(R.id.hint_msg);
		// These two ids come from the com.branerio.sdk.facesign R class rather than this package's
		// R.
		mProgressBar = (ImageView) findViewById(com.branerio.sdk.facesign.R.id.iv_progress_bar);
		mProgress = (TextView) findViewById(com.branerio.sdk.facesign.R.id.tv_progress);
	}


	private boolean initCameraView() {
		// Runs on every onResume: the lookup and settings repeat each time, but the preview
		// callback object is created once and then reused.
		mCameraView = (CameraView) findViewById(R.id.SurfaceView1);
		if (mCameraView == null)
			return false;
		// 0后摄像头，1前摄像头
		mCameraView.setFirstCameraId(1);
		mCameraView.setFullScreen(false);
		// A callback already on the view is kept; otherwise the stored PictureBodyImpl, created on
		// first need, is attached.
		if (null == mCameraView.getPreviewCallback()) {
			if (null == mPreviewCallback) {
				mPreviewCallback = new PictureBodyImpl(AuthActivity.this);
			}
			mCameraView.setPreviewCallback(mPreviewCallback);
		}
		setParams();
		return true;
	}


	private void setParams() {
		int srceenWidth = DisplayUtil.getScreenMetrics(getApplicationContext()).x;
		/*******************cameraView******************/
		int Width = srceenWidth;
		// The preview keeps a 3:4 width-to-height ratio: a 1080-pixel-wide screen gives a height
		// of 4*1080/3 = 1440.
		int Height = 4 * Width / 3;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCameraView.getLayoutParams();
		params.height = Height;
		params.width = Width;
		params.height = Height;
		mCameraView.setLayoutParams(params);

		/******************faceFrame*******************/
		ViewGroup.LayoutParams faceFrameParams = mFaceFrame.getLayoutParams();
		faceFrameParams.width = srceenWidth;
		// The face frame height follows a 631:691 ratio to width; at 1080 wide it is 1080*631/691
		// = 986 after integer division.
		faceFrameParams.height = srceenWidth * 631 / 691;
		mFaceFrame.setLayoutParams(faceFrameParams);
		// The decoded bitmap is scaled to screen width and kept in a field so onDestroy can
		// recycle it.
		mBmpFace = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.face_frame));
		mBmpFace = new MiniBitmap().resizeBitmap(mBmpFace, srceenWidth);
		mFaceFrame.setImageBitmap(mBmpFace);

		/******************progress*******************/
		RelativeLayout.LayoutParams progressBarParams = (RelativeLayout.LayoutParams) mProgressBar.getLayoutParams();
		// Bar height is 80% of half the preview height, and the bitmap is resized to the same
		// value; Height/2 is integer division, so 1440 gives (int)(720*0.8) = 576.
		progressBarParams.height = (int) (Height / 2 * 0.8);
		mProgressBar.setLayoutParams(progressBarParams);
		mBmpProgressBg = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon_progress_bar));
		mBmpProgressBg = new MiniBitmap().resizeBitmapY(mBmpProgressBg, (int) (Height / 2 * 0.8));
		mProgressBar.setImageBitmap(mBmpProgressBg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		/******************** 背景音乐 *************************/
		if (PlaySoundInstance.getInstance() != null)
			PlaySoundInstance.getInstance().Release();

		/******************** 释放图片内存 *************************/
		if (!mBmpProgressBg.isRecycled())
			mBmpProgressBg.recycle();
		if (!mBmpFace.isRecycled())
			mBmpFace.recycle();
	}

	/**
	 * The no-argument Handler binds to the thread that builds the activity, the main thread, and
	 * serves both check-flow messages and the timer messages from startCountDown.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			OnMsg(msg);
		}
	};

	private void OnMsg(Message msg) {
		// msg.obj is cast to Integer; a null value makes every case do nothing, and what codes not
		// listed are ignored.
		Integer nIndex = (Integer) msg.obj;
		switch (msg.what) {
		case 0:
			if (nIndex != null) {
				parseHintMsg(nIndex);
			}
			break;
		// This is also the path taken by startCountDown's own delayed message: for a positive type
		// the action is shown again and a fresh 5-second message is queued, so the prompt repeats
		// every 5 seconds until endCountDown runs.
		case 1:
			if (nIndex != null) {
				parseTargetOperationAction(nIndex);
				if (nIndex > 0) {
					endCountDown();
					startCountDown(nIndex);
				}
			}
			break;
		case 7:
			break;
		case 8:
			if (nIndex != null) {
				psrRangeTxt(nIndex);
				Log.i("动作程度============" + nIndex);
			}
			break;
		case 5:
			if (nIndex != null) {
				parseTotalCount(nIndex);
			}
			break;
		case 9:
			if (nIndex != null) {
				parseFinishBodyCheck(nIndex);
				// 销毁超时倒计时
				endCountDown();
			}
			break;
		// For what 3, only the values 0 and 1 cancel the pending timer.
		case 3:
			if (nIndex != null) {
				if (nIndex == 0 || nIndex == 1) {
					endCountDown();
				}
			}
			break;
		default:
			break;
		}
	}


	@SuppressLint("NewApi")
	private boolean parseHintMsg(int nHintmsg) {
		// Negative codes are rejected before any view changes.
		if (nHintmsg < 0 || null == mTxthintMsg)
			return false;
		mTxthintMsg.setTextColor(getResources().getColor(R.color.desc_erro));
		// Codes 0 and 1 leave the action tip icon as it is; every higher code hides it.
		if (nHintmsg > 1) {
			mActionTip.setVisibility(View.INVISIBLE);
		}

		if (nHintmsg == 2 || nHintmsg == 5 || nHintmsg == 6 || nHintmsg == 7) {
			endCountDown();
		}

		// Only codes 4, 6 and 7 leave a visible hint, and they clear the action text; any other
		// code blanks the hint.
		if (nHintmsg == 4 || nHintmsg == 6 || nHintmsg == 7) {
			mTxtOpAction.setText("");
			if (nHintmsg == 4) {
				// Alpha is restored to 1 because code 6 fades this same view to 0 and the fade
				// persists.
				mTxthintMsg.setAlpha(1.0f);
				mTxthintMsg.setText(R.string.hint_msg_close_camera);
				BodyCheckFlowInstance.getInstance().PlaySoundChanged(3, 0);
			}
			if (nHintmsg == 6) {
				mTxthintMsg.setText(R.string.hint_msg_nobody);
				ObjectAnimator animT = ObjectAnimator.ofFloat(mTxthintMsg, "alpha", 1, 0);// 透明度由1-0
				// The fade lasts 400 ms and leaves the text invisible until a later code 4 or 7
				// resets alpha.
				animT.setDuration(400);
				animT.start();
			}
			if (nHintmsg == 7) {
				mTxthintMsg.setAlpha(1.0f);
				mTxthintMsg.setText(R.string.hint_msg_timeout);
			}
		} else {
			mTxthintMsg.setText("");
		}

		// Codes 2 and 3 each pass a different sound code to PlaySoundChanged; code 4 plays its
		// sound in the branch above.
		if (nHintmsg == 2) {
			BodyCheckFlowInstance.getInstance().PlaySoundChanged(1, 0);
		}
		if (nHintmsg == 3) {
			BodyCheckFlowInstance.getInstance().PlaySoundChanged(4, 0);
		}

		return true;
	}

	private boolean parseTargetOperationAction(int nType) {
		if (nType < 0 || mTxtOpAction == null)
			return false;
		mTxtOpAction.setTextColor(getResources().getColor(R.color.desc_right));
		// Types 3, 5 and 6 also show the animated tip with runFrame indices 1, 0 and 2; types 1, 2
		// and 4 only set text, type 7 sets text and a sound, and types above 7 only change the
		// text color.
		if (nType == 0) {
			mTxtOpAction.setText("");

		} else if (nType == 1) {
			mTxtOpAction.setText(R.string.operation_action_lefthead);

		} else if (nType == 2) {
			mTxtOpAction.setText(R.string.operation_action_righthead);

		} else if (nType == 3) {
			BodyCheckFlowInstance.getInstance().PlaySoundChanged(7, 0);
			mTxtOpAction.setText(R.string.operation_action_uphead);
			mActionTip.setVisibility(View.VISIBLE);
			runFrame(mActionTip, 1);

		} else if (nType == 4) {
			mTxtOpAction.setText(R.string.operation_action_downhead);

		} else if (nType == 5) {
			BodyCheckFlowInstance.getInstance().PlaySoundChanged(5, 0);
			mTxtOpAction.setText(R.string.operation_action_openmouth);
			mActionTip.setVisibility(View.VISIBLE);
			runFrame(mActionTip, 0);

		} else if (nType == 6) {
			BodyCheckFlowInstance.getInstance().PlaySoundChanged(6, 0);
			mTxtOpAction.setText(R.string.operation_action_closeeye);
			mActionTip.setVisibility(View.VISIBLE);
			runFrame(mActionTip, 2);

		} else if (nType == 7) {
			BodyCheckFlowInstance.getInstance().PlaySoundChanged(8, 0);
			mTxtOpAction.setText(R.string.operation_action_shakehead);
		}

		return true;
	}

	/**
	 * isFrist and mCurindexT carry the slide state between degree messages: whether one has
	 * arrived yet, and the last drawn value capped at 150.
	 */
	private boolean isFrist = true;
	private int mCurindexT;

	/**
	 * Moves the progress label to match a degree value on a 0-150 scale, where 150 is a full rise
	 * of mProHeight and larger values are drawn at 150. The first call animates from 0, later
	 * calls start from mCurindexT, and a value equal to it is skipped. Example: mProHeight 576 and
	 * value 75 slide to -75*(576/150) = -288.
	 */
	private void psrRangeTxt(Integer nIndex) {

		if (isFrist == true) {
			isFrist = false;
			if (nIndex > 150) {
				slide(mProgress, 0, -mProHeight, nIndex);
			} else {
				slide(mProgress, 0, -nIndex * (mProHeight / 150f), nIndex);
			}

			if (nIndex > 150) {
				mCurindexT = 150;
			} else {
				mCurindexT = nIndex;
			}

		} else if (!(nIndex == mCurindexT)) {

			if (nIndex > 150) {
				slide(mProgress, -mCurindexT * (mProHeight / 150f), -mProHeight, nIndex);
			} else {
				slide(mProgress, -mCurindexT * (mProHeight / 150f), -nIndex * (mProHeight / 150f), nIndex);
			}

			if (nIndex > 150) {
				mCurindexT = 150;
			} else {
				mCurindexT = nIndex;
			}
		}

	}

	// 将控件沿Y轴从From平移到To，并同步显示动作程度
	private void slide(View view, float From, float To, final int oText) {
		Log.i("oText===" + oText);
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", From, To);
		anim.setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The label text is recovered from the current offset by inverting the scale: -288
				// with mProHeight 576 gives 75; the color switches at 100.
				int index = -(int) (((Float) animation.getAnimatedValue() / mProHeight) * 150);
				if (index >= 100) {
					mProgress.setTextColor(getResources().getColor(R.color.range_up_100));
				} else {
					mProgress.setTextColor(getResources().getColor(R.color.range_down_100));
				}
				mProgress.setText(index + "");
			}
		});
		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The animated offset never goes past the 150 mark, so a larger value is written
				// out at the end in the high color.
				if (oText > 150) {
					mProgress.setTextColor(getResources().getColor(R.color.range_up_100));
					mProgress.setText(oText + "");
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		anim.start();
	}

	// 侦测动作总次数，可删除
	private boolean parseTotalCount(int nType) {
		// Only type 3 changes the display, showing the timeout text in the error color on the
		// action line.
		if (nType < 0)
			return false;
		if (nType == 3) {
			mTxtOpAction.setTextColor(getResources().getColor(R.color.desc_erro));
			mTxtOpAction.setText(R.string.hint_msg_timeout);
		}
		return true;
	}

	private boolean parseFinishBodyCheck(int nType) {
		if (nType < 0)
			return false;

		if (BodyCheckFlowInstance.getInstance() != null)
			BodyCheckFlowInstance.getInstance().Release();
		mTipAnim = null;

		Intent intent = new Intent();
		// Only type 0 counts as success; any other non-negative type records failure, yet the
		// activity still returns RESULT_OK, so callers read the outcome from CollectInfoInstance.
		CollectInfoInstance collectInfo = CollectInfoInstance.getInstance();
		if (null != collectInfo) {
			if (nType == 0) {
				collectInfo.setBodySuccess(true);
			} else {
				collectInfo.setBodySuccess(false);
			}
		}
		setResult(RESULT_OK);
		finish();
		return true;
	}

	/**
	 * Builds a looping two-frame animation, 300 ms per frame, from the mImgIds pair for nIndex and
	 * sets it as the view's background; mTipAnim keeps the latest one.
	 */
	private void runFrame(View v, int nIndex) {
		mTipAnim = new AnimationDrawable();
		mTipAnim.addFrame(getResources().getDrawable(mImgIds[nIndex * 2]), 300);
		mTipAnim.addFrame(getResources().getDrawable(mImgIds[nIndex * 2 + 1]), 300);
		mTipAnim.setOneShot(false);
		v.setBackgroundDrawable(mTipAnim);
		mTipAnim.start();
	}

	/**
	 * Queues a message with what 1 and the action type after 5000 ms; when it is delivered, OnMsg
	 * treats it like a new action request.
	 */
	private void startCountDown(int type) {
		Message timeoutMessage = new Message();
		timeoutMessage.what = 1;
		timeoutMessage.obj = type;
		mHandler.sendMessageDelayed(timeoutMessage, 5000);
	}

	/**
	 * Removes all pending messages with what 1 from mHandler, not only those queued by
	 * startCountDown.
	 */
	private void endCountDown() {
		mHandler.removeMessages(1);
	}

}
