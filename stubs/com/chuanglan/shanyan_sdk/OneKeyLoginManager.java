/* Stand-in for the carrier one-key login SDK (not on Maven Central): it keeps the pre-login
   timeout it is given; there is no carrier to ask, so nobody is logged in through it. */
package com.chuanglan.shanyan_sdk;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private int preLoginTimeout;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setTimeOutForPreLogin(int seconds) {
        preLoginTimeout = seconds;
    }
}
