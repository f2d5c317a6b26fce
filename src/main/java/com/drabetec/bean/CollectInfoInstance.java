/*
 * Holds one shared record of collected identity data: name, ID number, front and back ID images, a
 * selected image buffer, a body-check flag, image height and width, and the comparison result
 * codes and texts. A single instance is created lazily and shared across callers. Init and
 * clearResult reset the result fields to -123 and empty strings. The instance also owns an
 * optional upload helper thread, which is started and stopped through beginHelperThread and
 * endHelperThread.
 */
package com.drabetec.bean;

import android.content.Context;

import com.drabetec.instance.UploadHelperThread;

import java.io.Serializable;

public class CollectInfoInstance  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String name;
	private String idcard;
	private byte[] frontId;
	private byte[] backId;
	private byte[] selBuffer;
	private boolean bodySuccess;
	private int iCompareSucess;
	private String strCompareResult;
	
	private int response_l1_code;
	private int response_l2_code;
	private int response_l3_code;
	
	private String response_l1_info;
	
	private String response_l2_info;
	
	private String response_l3_info;
	
	private int sHeight;
	private int sWidth;
	
	/**
	 * Null when no helper thread is held; endHelperThread sets it back to null after stopping the
	 * thread.
	 */
	private UploadHelperThread mHelperThread = null;
	
	/**
	 * Resets name, ID number, selected buffer, body flag and all results, but leaves frontId,
	 * backId, sHeight, sWidth and the helper thread as they were.
	 */
	public void Init()
	{
		name = null;
		idcard = null;
		
		selBuffer = null;
		
		bodySuccess = false;
		
		clearResult();		 
	}
	
	public void clearResult()
	{
		// Every numeric result is set to -123, so a freshly reset record reads -123 for the
		// compare flag and for all three response codes.
		iCompareSucess = -123;
		response_l1_code = -123;
		response_l2_code = -123;
		response_l3_code = -123;
		
		strCompareResult = "";
		response_l1_info = "";
		response_l2_info = "";
		response_l3_info = "";
	}
	
	/**
	 * Empties only the text results; iCompareSucess and the three response codes keep their
	 * current values.
	 */
	public void clearResultInfo()
	{
		strCompareResult = "";
		response_l1_info = "";
		response_l2_info = "";
		response_l3_info = "";
	}
	
	
	private static CollectInfoInstance mInstance = null;
	/**
	 * Returns null until getInstance(Context) has run at least once.
	 */
	public static CollectInfoInstance getInstance() {
		return mInstance;
	}
	/**
	 * Uses double-checked locking so that concurrent first calls create just one instance. The
	 * context argument is neither stored nor used.
	 */
	public static CollectInfoInstance getInstance(Context context) {
		if (mInstance == null) {
			synchronized (CollectInfoInstance.class) {
				if (mInstance == null) {
					mInstance = new CollectInfoInstance();
				}
			}
		}
		return mInstance;
	}
	
	// 构造函数
    private CollectInfoInstance() {
    	// Runs the same reset as Init, so a new instance starts with -123 codes and empty result
    	// strings.
    	Init();
    }
	
    public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public String getIdcard() {
		return idcard;
	}



	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}



	public byte [] getFrontId() {
		return frontId;
	}



	public void setFrontId(byte [] frontId) {
		this.frontId = frontId;
	}



	public byte [] getBackId() {
		return backId;
	}



	public void setBackId(byte [] backId) {
		this.backId = backId;
	}



	public byte[] getSelBuffer() {
		return selBuffer;
	}


	public void setSelBuffer(byte[] selBuffer) {
		this.selBuffer = selBuffer;
	}


	public boolean isBodySuccess() {
		return bodySuccess;
	}

	public void setBodySuccess(boolean bodySuccess) {
		this.bodySuccess = bodySuccess;
	}

	
	public int getiCompareSucess() {
		return iCompareSucess;
	}

	public void setiCompareSucess(int iCompareSucess) {
		this.iCompareSucess = iCompareSucess;
	}

	public String getStrCompareResult() {
		return strCompareResult;
	}

	public void setStrCompareResult(String strCompareResult) {
		this.strCompareResult = strCompareResult;
	}

	public int getResponse_l1_code() {
		return response_l1_code;
	}

	public void setResponse_l1_code(int response_l1_code) {
		this.response_l1_code = response_l1_code;
	}



	public int getResponse_l2_code() {
		return response_l2_code;
	}



	public void setResponse_l2_code(int response_l2_code) {
		this.response_l2_code = response_l2_code;
	}



	public int getResponse_l3_code() {
		return response_l3_code;
	}



	public void setResponse_l3_code(int response_l3_code) {
		this.response_l3_code = response_l3_code;
	}



	public String getResponse_l1_info() {
		return response_l1_info;
	}



	public void setResponse_l1_info(String response_l1_info) {
		this.response_l1_info = response_l1_info;
	}



	public String getResponse_l2_info() {
		return response_l2_info;
	}



	public void setResponse_l2_info(String response_l2_info) {
		this.response_l2_info = response_l2_info;
	}



	public String getResponse_l3_info() {
		return response_l3_info;
	}



	public void setResponse_l3_info(String response_l3_info) {
		this.response_l3_info = response_l3_info;
	}



	public int getsHeight() {
		return sHeight;
	}



	public void setsHeight(int sHeight) {
		this.sHeight = sHeight;
	}



	public int getsWidth() {
		return sWidth;
	}



	public void setsWidth(int sWidth) {
		this.sWidth = sWidth;
	}



	public UploadHelperThread getmHelperThread() {
		return mHelperThread;
	}



	public void setmHelperThread(UploadHelperThread mHelperThread) {
		this.mHelperThread = mHelperThread;
	}
	/**
	 * Creates and starts a new upload thread and keeps its reference so that endHelperThread can
	 * stop it later.
	 */
	public void beginHelperThread()
	{
		mHelperThread = new UploadHelperThread();
		mHelperThread.start();
	}

	public void endHelperThread()
	{
		// The null check makes repeated calls harmless; after ThreadEnd the reference is dropped,
		// so a later begin starts a fresh thread.
		if(mHelperThread != null)
		{
			mHelperThread.ThreadEnd();
			mHelperThread = null;
		}
	}	
}
