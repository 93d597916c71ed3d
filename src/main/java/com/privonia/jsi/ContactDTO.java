/*
 * Name and phone pair that pickContact in xengine_jsi_device passes back to the page.
 */
package com.privonia.jsi;

class ContactDTO {
    public String name;
    public String phone;
}
