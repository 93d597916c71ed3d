package com.cyroza.ecmall.business.login.bean;

import java.io.Serializable;

/** Common base of the login beans that are passed between screens. */
public class BaseData implements Serializable {
    private static final long serialVersionUID = 1L;
}
