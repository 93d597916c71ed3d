/*
 * Turns a text field into a password entry that suppresses the system soft keyboard and uses a
 * PassGuardKeyBoard instead, handing out the entered value only through the keyboard's hash and
 * cipher getters. Setters made before initPassGuardKeyBoard collect settings in an options map,
 * and init passes that map to the new keyboard and drops it. After init, only the key and
 * show/hide action setters still reach the keyboard. Touch, focus, visibility, back-key and
 * state-saving callbacks then show, hide or persist the keyboard around this view's own state.
 */
package cn.dornezo.passguard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;

public class PassGuardEdit extends EditText implements
		android.view.View.OnClickListener, android.view.View.OnFocusChangeListener, View.OnLongClickListener {
	public static int KEY_NONE_CHAOS = 0;
	public static int KEY_CHAOS_SWITCH_VIEW = 1;
	public static int KEY_CHAOS_PRESS_KEY = 2;
	/**
	 * Shared by every instance: set by synKeyboardInput and returned by getSynKeyboardInput.
	 */
	public static String m_tag;
	/**
	 * Static and replaced by each constructor, so setLicense and the license checks in the cipher
	 * getters use the checker from the most recently built field.
	 */
	private static LicenseChecker helper;
	PassGuardKeyBoard keyBoard = null;
	private HashMap options = null;
	Context context = null;
	boolean alwaysShow = false;
	View scrollView = null;
	private ActionMode.Callback customActionCallback = null;
	public WebView m_webview = null;
	public String m_strid = "";
	boolean needScroll = true;
	int state = 0;

	@SuppressLint("NewApi")
	public PassGuardEdit(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		context = findActivity(paramContext);
		helper = new LicenseChecker();
		options = new HashMap();
		// Input type 0 keeps the system keyboard from opening on focus. On API 11 and up the raw
		// type 1 keeps the field text-like, and the text stays selectable with the cursor hidden
		// until the keyboard shows.
		setInputType(0);
		if (isHoneycombOrLater()) {
			setRawInputType(1);
			setTextIsSelectable(true);
			setCursorVisible(false);
		}
	}

	/**
	 * Unwraps ContextWrapper layers until an Activity is found. Returns null when the chain ends
	 * in a context that is neither an Activity nor a wrapper.
	 */
	private Activity findActivity(Context paramContext){
		while(paramContext !=null){
			if (paramContext instanceof Activity) {
				return (Activity)paramContext;
			}
			if (!(paramContext instanceof ContextWrapper)) {
				return null;
			}
			paramContext=((ContextWrapper)paramContext).getBaseContext();
		}
		return null;
	}

	static void refreshKeyBoard(PassGuardEdit edit) {
		edit.keyBoard.refresh();
	}

	private static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= 11;
	}

	// How far the keyboard reaches above the bottom edge of this field on screen.
	static int getScrollOffset(PassGuardEdit edit) {
		int offset;
		if (edit.keyBoard != null) {
			int[] location = new int[2];
			edit.getLocationOnScreen(location);
			Display defaultDisplay = ((WindowManager) edit.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			offset = edit.keyBoard.getKeyboardHeight() - (defaultDisplay.getHeight() - location[1] - edit.getHeight());
		} else {
			offset = 0;
		}
		return offset;
	}

	public static String getSynKeyboardInput() {
		return m_tag;
	}

	public static void setLicense(String paramString) {
		helper.setLicense(paramString);
	}

	public static void synKeyboardInput(String paramString) {
		m_tag = paramString;
	}

	/**
	 * The flag is stored at any time, but it only enters the keyboard options before
	 * initPassGuardKeyBoard.
	 */
	public void EditTextAlwaysShow(boolean paramBoolean) {
		this.alwaysShow = paramBoolean;
		if (keyBoard == null) {
			options.put(ConfigKey.IS_NEED_TEXTVIEW, paramBoolean);
		}
	}

	public void StartPassGuardKeyBoard() {
		// Shows only when the keyboard exists, is hidden and the host activity is not finishing.
		// The system input method is dismissed first so the two keyboards never overlap.
		if ((this.keyBoard != null) && (!this.keyBoard.isShowing()) && (!((Activity)this.context).isFinishing())) 
		{
			if (isHoneycombOrLater()) {
				this.setCursorVisible(true);
			}
			((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getWindowToken(), 0);
			this.keyBoard.show();	
		}
	}

	public void StopPassGuardKeyBoard() {
		if ((this.keyBoard != null) && (this.keyBoard.isShowing())) {
			this.keyBoard.hide();
		}

	}

	public boolean checkMatch() {
		boolean bIsMatch = false;
		if (this.keyBoard != null) {
			bIsMatch = this.keyBoard.isMatch();
		}
		return bIsMatch;
	}

	public void clear() {
		if (this.keyBoard != null) {
			// Both the keyboard's own buffer and the visible text are cleared, and nothing happens
			// before init.
			this.keyBoard.clearText();
			this.setText("");
		}
	}

	public void destory() {
		if (this.keyBoard != null) {
			this.keyBoard.destroy();
		}
	}

	public String getAESCiphertext() {
		String result = null;
		if (this.keyBoard != null) {
			// Each cipher getter checks the license, then reads from the keyboard. Before init it
			// returns null.
			helper.checkLicense(this.context);
			result = this.keyBoard.getAESCiphertext();
		}
		return result;
	}

	public int getKeyboardHeight() {
		return this.keyBoard.getKeyboardHeight();
	}

	public int getLength() {
		return this.getText().length();
	}

	public String getMD5() {
		String result = null;
		if (this.keyBoard != null) {
			helper.checkLicense(this.context);
			result = this.keyBoard.getMD5();
		}
		return result;
	}

	public int[] getPassLevel() {
		// Without a keyboard the result is a single-element array holding 0.
		int[] result = new int[1];
		if (this.keyBoard != null) {
			result = this.keyBoard.getPassLevel();
		}
		return result;
	}

	public String getRSAAESCiphertext() {
		String result = null;
		if (this.keyBoard != null) {
			helper.checkLicense(this.context);
			result = this.keyBoard.getRSAAESCiphertext();
		}
		return result;
	}

	public String getSM2Ciphertext() {
		String result = null;
		if (this.keyBoard != null) {
			helper.checkLicense(this.context);
			result = this.keyBoard.getSM2Ciphertext();
		}
		return result;
	}

	public String getSM3Ciphertext() {
		String result = null;
		if (this.keyBoard != null) {
			helper.checkLicense(this.context);
			result = this.keyBoard.getSM3Ciphertext();
		}
		return result;
	}

	public String getSM4Ciphertext() {
		String result = null;
		if (this.keyBoard != null) {
			helper.checkLicense(this.context);
			result = this.keyBoard.getSM4Ciphertext();
		}
		return result;
	}

	public void initPassGuardKeyBoard() {
		// Consumes the options gathered so far. Because options is set to null afterwards, setters
		// whose only branch writes options have no effect after this point. The id and web view
		// are copied once, so later changes to m_strid or m_webview are not forwarded.
		this.keyBoard = new PassGuardKeyBoard(this.context, new EditListener(this),options, helper);
		this.keyBoard.strId = this.m_strid;
		this.keyBoard.webView = this.m_webview;
		this.options = null;
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
		this.setOnFocusChangeListener(this);
		// Installs the callback built by setClip(false), so setClip must run before this call for
		// copy and paste to be restricted.
		this.setCustomSelectionActionModeCallback(this.customActionCallback);
	}

	public boolean isKeyBoardShowing() {
		boolean result = false;
		if (this.keyBoard != null) {
			result = this.keyBoard.isShowing();
		}
		return result;
	}

	public void needScrollView(boolean paramBoolean) {
		this.needScroll = paramBoolean;
	}

	public void onClick(View paramView) {
		this.keyBoard.handleClick();
		// Passes the click to the analytics helper's click tracking after the keyboard handles it.
		SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
	}

	protected void onDetachedFromWindow() {
		this.StopPassGuardKeyBoard();
		super.onDetachedFromWindow();
	}

	public void onFocusChange(View paramView, boolean paramBoolean) {
		this.keyBoard.handleClick();
	}

	public void onFocusChanged(boolean paramBoolean, int paramInt,
			Rect paramRect) {
		// Losing focus hides the cursor and the keyboard, and gaining focus shows the keyboard
		// again.
		if (!paramBoolean) {
			if (isHoneycombOrLater())
				this.setCursorVisible(false);
			this.StopPassGuardKeyBoard();
		}else{
			this.StartPassGuardKeyBoard();
		}
		super.onFocusChanged(paramBoolean, paramInt, paramRect);
	}
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key code 4 is Back. When the keyboard is showing, Back hides it and is consumed.
		// Otherwise Back returns false so the host can handle it. Any other key returns true
		// without reaching EditText, so hardware keys never edit the text.
		if (paramInt == 4) {
			if ((keyBoard == null) || (!keyBoard.isShowing())) {
				return false;
			}
			this.StopPassGuardKeyBoard();
		}
		return true;
	}

	public boolean onLongClick(View paramView) {
		this.keyBoard.handleClick();
		// Returning false leaves the long click unconsumed, so normal long-press handling still
		// runs.
		return false;
	}

	public void onRestoreInstanceState(Parcelable paramParcelable) {
		// Unpacks the Bundle written by onSaveInstanceState. If the state is not a Bundle, or no
		// keyboard exists yet, the parcel goes straight to EditText.
		if (paramParcelable instanceof Bundle && this.keyBoard != null) {
			Bundle localBundle = (Bundle) paramParcelable;
			this.keyBoard.restoreState(localBundle.getParcelable("keyBoard"));
			super.onRestoreInstanceState(localBundle
					.getParcelable("instanceState"));
		} else {
			super.onRestoreInstanceState(paramParcelable);
		}
	}

	public Parcelable onSaveInstanceState() {
		if (this.keyBoard != null) {
			// The keyboard is hidden before saving, then the view state and the keyboard state are
			// stored under separate keys for onRestoreInstanceState.
			this.StopPassGuardKeyBoard();
			Bundle localBundle = new Bundle();
			localBundle.putParcelable("instanceState",super.onSaveInstanceState());
			localBundle.putParcelable("keyBoard", this.keyBoard.saveState());
			return localBundle;
		}
		return super.onSaveInstanceState();
	}

	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		boolean bool = super.onTouchEvent(paramMotionEvent);
		// Action 1 is ACTION_UP. A release inside the view's bounds shows the custom keyboard. A
		// release outside only hides the system input method and the cursor, and only on API 11
		// and up.
		if (paramMotionEvent.getAction() == 1) {
			if ((paramMotionEvent.getX() <= getWidth())&&(paramMotionEvent.getX() >= 0.0F)&& (paramMotionEvent.getY() <= getHeight()) && (paramMotionEvent.getY() >= 0.0F)) {
				((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
				StartPassGuardKeyBoard();
			} else if (isHoneycombOrLater()) {
				((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
				setCursorVisible(false);
			}
		}
		return bool;
	}

	protected void onWindowVisibilityChanged(int paramInt) {
		// Values 4 and 8 are INVISIBLE and GONE, and either one hides the keyboard.
		if ((paramInt == 4) || (paramInt == 8)) {
			StopPassGuardKeyBoard();
		}
		super.onWindowVisibilityChanged(paramInt);
	}

	public void setButtonPress(boolean paramBoolean) {
		if (this.keyBoard == null) {
			this.options.put(ConfigKey.IS_BUTTON_NEED_PRESS, paramBoolean);
		}
	}

	public void setButtonPressAnim(boolean paramBoolean) {
		if (keyBoard == null) {
			options.put(ConfigKey.IS_BUTTON_NEED_PRESS_ANIM, paramBoolean);
		}
	}

	/**
	 * Key material and show/hide actions go to the live keyboard through setConfig after init, or
	 * into options before init.
	 */
	public void setCipherKey(String paramString) {
		if (keyBoard != null) {
			this.keyBoard.setConfig(ConfigKey.CIPHER_KEY, paramString);
			return;
		}
		options.put(ConfigKey.CIPHER_KEY, paramString);
	}

	public void setClip(boolean paramBoolean) {
		if (keyBoard == null) {
			options.put(ConfigKey.IS_CLIP, paramBoolean);
		}
		// Passing false disables long-click at once, but the selection callback it creates only
		// takes effect at init.
		if (!paramBoolean) {
			setLongClickable(false);
			customActionCallback = new ActionCallback(this);
		}
	}

	public void setEccKey(String paramString) {
		if (keyBoard != null) {
			keyBoard.setConfig(ConfigKey.ECC_KEY, paramString);
			return;
		}
		options.put(ConfigKey.ECC_KEY, paramString);
	}

	public void setEncrypt(boolean paramBoolean) {
		if (keyBoard == null) {
			options.put(ConfigKey.IS_ENCRYPT, paramBoolean);
		}
	}

	public void setInputRegex(String paramString) {
		if (this.keyBoard == null) {
			this.options.put(ConfigKey.INPUT_REGEX, paramString);
		}
	}

	public void setKeyBoardHideAction(doAction paramdoAction) {
		if (keyBoard != null) {
			keyBoard.setConfig(ConfigKey.KEYBOARD_HIDE_ACTION, paramdoAction);
		} else {
			options.put(ConfigKey.KEYBOARD_HIDE_ACTION, paramdoAction);
		}
	}

	public void setKeyBoardShowAction(doAction paramdoAction) {
		if (keyBoard != null) {
			keyBoard.setConfig(ConfigKey.KEYBOARD_SHOW_ACTION, paramdoAction);
		} else {
			options.put(ConfigKey.KEYBOARD_SHOW_ACTION, paramdoAction);
		}
	}

	public void setMatchRegex(String paramString) {
		if (keyBoard == null) {
			options.put(ConfigKey.MATCH_REGEX, paramString);
		}
	}

	public void setMaxLength(int paramInt) {
		// Zero or negative lengths are ignored, leaving any earlier value in place.
		if (keyBoard == null && paramInt > 0) {
			options.put(ConfigKey.MAX_LENGTH, paramInt);
		}
	}

	public void setPublicKey(String paramString) {
		if (keyBoard != null) {
			keyBoard.setConfig(ConfigKey.PUBLIC_KEY, paramString);
			return;
		}
		options.put(ConfigKey.PUBLIC_KEY, paramString);
	}

	public void setReorder(int paramInt) {
		if (keyBoard == null) {
			options.put(ConfigKey.IS_REORDER, paramInt);
		}
	}

	public void setScrollView(View paramView) {
		scrollView = paramView;
	}

	public void setWatchOutside(boolean paramBoolean) {
		if (this.keyBoard == null) {
			this.options.put(ConfigKey.IS_WATCH_OUTSIDE, paramBoolean);
		}
	}

	public void setWebViewSyn(boolean paramBoolean) {
		if (keyBoard == null) {
			options.put(ConfigKey.IS_WEBVIEW, paramBoolean);
		}
	}

	public void useNumberPad(boolean paramBoolean) {
		if (keyBoard == null) {
			options.put(ConfigKey.IS_NUMPAD, paramBoolean);
		}
	}
}
