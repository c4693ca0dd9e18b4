// Stand-in for xUtils 2 (com.lidroid.xutils): the exception type the app's HTTP callbacks pass on.
// Written for this project from its callers; not the library's code.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
