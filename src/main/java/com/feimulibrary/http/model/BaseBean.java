/*
 * Every server response is parsed into this generic wrapper; a subclass names itself as T when the
 * payload has its own shape.
 */
package com.feimulibrary.http.model;

/**
 * The server's answer envelope: code 1000 is success, msg the server's message and data the
 * payload. displayError and showToast are copied from the request's options before dispatch.
 */
public class BaseBean<T> {
    public int code;
    public String msg;
    public T data;
    public boolean displayError;
    public boolean showToast;
}
