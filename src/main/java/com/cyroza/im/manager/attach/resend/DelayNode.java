/*
 * Holds one queued message with its id and a daemon timer that runs a single task after a delay;
 * stopTimer cancels that timer and drops it.
 */
package com.cyroza.im.manager.attach.resend;

import com.cyroza.im.model.entity.XMessage;

import java.util.Timer;
import java.util.TimerTask;

public class DelayNode {
	private XMessage _message = null;
	private String messageid = "";
	private Timer reSendTimer = null;

	public DelayNode() {
		_message = null;
		messageid = "";
		reSendTimer = null;
	}

	public void setMessageInfo(XMessage _message) {
		this._message = _message;
	}

	public XMessage getMessageInfo() {
		return _message;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setTimerTask(TimerTask task, long delay) {
		// Each call makes a new daemon Timer and replaces the stored reference, so stopTimer
		// cancels only the timer from the latest call.
		reSendTimer = new Timer(true);
		reSendTimer.schedule(task, delay);
	}

	public void stopTimer() {
		if (null != reSendTimer) {
			reSendTimer.cancel();
			reSendTimer = null;
		}
	}
}
