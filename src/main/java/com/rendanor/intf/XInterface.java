/*
 * Three boolean queries: whether request headers, request body and a cancel button are allowed.
 */
package com.rendanor.intf;

public interface XInterface {
    public  boolean isRequestHeadersAllowed();
    public boolean isRequestBodyAllowed();
    public boolean isCancelButtonAllowed();
}
