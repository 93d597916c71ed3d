package com.cyroza.ecmall.business.login.session;

public class SessionState {

    /**
     * Volatile so a flag set on one thread is seen by others without locking.
     */
    private volatile boolean running;

    /**
     * Token and expiry have no setters here, so they keep their defaults: null and 0.
     */
    private String token;

    private long expireTime;


    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @return the expireTime
     */
    public long getExpireTime() {
        return expireTime;
    }

    /**
     * @return running
     */
    public boolean getRunning() {
        return running;
    }

    /**
     * @param running the running to set
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

}
