/*
 * Four int constants, 0 to 3, holding the home, app, message and me indexes.
 */
package com.galrodor.app.c;

public class ConstantValues {

    public static final int HOME_INDEX = 0;
    public static final int APP_INDEX = 1;
    public static final int MESSAGE_INDEX = 2;
    public static final int ME_INDEX = 3;

}
