/*
 * Fans out calling and meeting events to any number of registered delegates while holding each one
 * only through a weak reference, so a delegate with no other strong reference can be garbage
 * collected without being removed first. The class implements the delegate interface itself, so
 * the caller drives it like a single delegate, and each callback is forwarded in registration
 * order to every delegate still alive. addDelegate appends to one shared list, and removeDelegate
 * rebuilds that list without the given delegate and without any cleared references.
 */
package com.cyroza.rtc.model.impl.base;

import com.cyroza.rtc.model.MeetingCallingDelegate;
import com.cyroza.smart.utils.GMLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 对外暴露的通话 Listener 管理器
 *
 */
public class MeetingInternalListenerManager implements MeetingCallingDelegate {

    // 避免不用引起的内存泄漏
    private List<WeakReference<MeetingCallingDelegate>> mWeakReferenceList = new ArrayList<>();

    /**
     * There is no duplicate check, so adding the same delegate twice makes it receive every event
     * twice until removeDelegate, which drops both entries; a null argument yields a reference
     * whose get() is always null, so dispatch skips it.
     */
    public void addDelegate(MeetingCallingDelegate Listener) {
        WeakReference<MeetingCallingDelegate> ref = new WeakReference<>(Listener);
        mWeakReferenceList.add(ref);
    }

    /**
     * 对外算是不同执行动作触发的回调事件
     */
    @Override
    public void onLineBusy(String userId) {
        // Every dispatch method walks the list the same way and skips references already cleared.
        // Cleared entries stay in the list until removeDelegate runs. A delegate that adds or
        // removes a delegate while being called: adding changes the list during iteration and
        // makes the loop throw, while removing swaps in a new list and leaves this loop intact.
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            // The referent is read once into a local, so it stays strongly reachable between the
            // null check and the call and cannot be collected in between.
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                delegate.onLineBusy(userId);
            }
        }
    }

    @Override
    public void onCallingCancel() {
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                delegate.onCallingCancel();
            }
        }
    }

    @Override
    public void onCallingTimeout() {
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                delegate.onCallingTimeout();
            }
        }
    }

    @Override
    public void onNoResp(String userId) {
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                delegate.onNoResp(userId);
            }
        }
    }

    @Override
    public void onReject(String userId) {
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                delegate.onReject(userId);
            }
        }
    }

    @Override
    public void onInvited(String inviter, List<String> beInviteeList, boolean isFromGroup, int callType) {
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                // The same list instance goes to every delegate in turn, so a change one delegate
                // makes to it is seen by the delegates called after it.
                delegate.onInvited(inviter, beInviteeList, isFromGroup, callType);
            }
        }
    }

    /**
     * 对外算是不同执行动作触发的回调事件
     */
    @Override
    public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                delegate.onUserAudioAvailable(userId, isVideoAvailable);
            }
        }
    }

    @Override
    public void onUserEnter(String userId) {
        // The list's string form shows the WeakReference objects with their default identity text,
        // not the delegates they point to.
        GMLog.e("userid:" + userId + "list:" + mWeakReferenceList);
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                delegate.onUserEnter(userId);
            }
        }
    }

    @Override
    public void onUserLeave(String userId) {
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                delegate.onUserLeave(userId);
            }
        }
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                delegate.onUserVideoAvailable(userId, isVideoAvailable);
            }
        }
    }

    @Override
    public void onError(int retCode, String errMsg) {
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                delegate.onError(retCode, errMsg);
            }
        }
    }

    @Override
    public void onUserVoiceVolume(Map<String, Integer> userVolumes) {
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                // The same map instance is handed to every delegate, so a change made by one is
                // visible to the later ones.
                delegate.onUserVoiceVolume(userVolumes);
            }
        }
    }

    @Override
    public void onExitRoom(int reason) {
        // Logged at error level before any delegate is called, even when the list is empty.
        GMLog.e("===================  Mann onExitRoom ");
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                delegate.onExitRoom(reason);
            }
        }
    }

    @Override
    public void onCallEnd() {
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                delegate.onCallEnd();
            }
        }
    }

    public void removeDelegate(MeetingCallingDelegate delegate) {
        GMLog.e("removeDelegate:" + delegate);
        // The filtering runs on a copy, so the list being walked by a dispatch loop is never
        // changed here.
        List<WeakReference<MeetingCallingDelegate>> list = new ArrayList<>(mWeakReferenceList);
        Iterator<WeakReference<MeetingCallingDelegate>> iterator = list.iterator();
        while (iterator.hasNext()) {
            WeakReference<MeetingCallingDelegate> reference = iterator.next();
            // Cleared references are dropped here, and nowhere else does the list shrink. Calling
            // removeDelegate(null) only purges cleared entries, because any reference returning
            // null is caught by this first branch.
            if (reference.get() == null) {
                iterator.remove();
            } else if (reference.get() == delegate) {
                // The match is by identity, and every matching entry is removed, so a list of [A,
                // A, cleared, B] becomes [B] after removeDelegate(A).
                iterator.remove();
            }
        }
        // The field is replaced rather than mutated, so a dispatch pass already iterating the old
        // list still calls a delegate that was removed during that pass.
        mWeakReferenceList = list;
    }

    @Override
    public void onGroupCallInviteeListUpdate(List<String> userIds) {
        for (WeakReference<MeetingCallingDelegate> delegateReference : mWeakReferenceList) {
            MeetingCallingDelegate delegate = delegateReference.get();
            if (delegate != null) {
                delegate.onGroupCallInviteeListUpdate(userIds);
            }
        }
    }

}
