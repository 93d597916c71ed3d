/*
 * Value object of three strings whose equality and hash are both based on content, url and
 * serviceIntroduce, so it can serve as a map key or set element.
 */
package com.cyroza.ecmall.business.login.bean;

import android.text.TextUtils;

public class MyGomeQuickAccountBean {
    public String content;
    public String url;
    public String serviceIntroduce;

    public MyGomeQuickAccountBean(String content, String url, String serviceIntroduce) {
        this.content = content;
        this.url = url;
        this.serviceIntroduce = serviceIntroduce;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null 
            || getClass() != o.getClass()) {
            return false;
        }
        
        MyGomeQuickAccountBean bean = (MyGomeQuickAccountBean) o;
        // TextUtils.equals treats two nulls as equal, so beans with the same null fields still
        // match.
        if (!TextUtils.equals(content, bean.content)) { 
            return false;
        }
        if (!TextUtils.equals(url, bean.url)) { 
            return false;
        }
        if (!TextUtils.equals(serviceIntroduce, bean.serviceIntroduce)) { 
            return false;
        }
        
        // hashCode uses the same fields, so equal beans hash alike in hash-based
        // collections.
        return true;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0. For example, with content and url null and serviceIntroduce
        // "a", the result is 31*(31*0+0)+97 = 97.
        int result = content != null ? content.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (serviceIntroduce != null ? serviceIntroduce.hashCode() : 0);
        return result;
    }
}
