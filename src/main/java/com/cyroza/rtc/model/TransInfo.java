/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.cyroza.rtc.model;

import java.io.Serializable;

public class TransInfo implements Serializable {

}
