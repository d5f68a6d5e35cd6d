/*
 * Servlet-level exception that carries flags for the caller: whether the user must log in again,
 * whether to refresh and whether to show a popup.
 */
package com.prirovik.common.exception;

import javax.servlet.ServletException;

public class BusinessServletException extends ServletException {
    
    private static final long serialVersionUID = -2924685196019749948L;

    private boolean relogin = false;
    /**
     * refresh and popup have no setters or constructor arguments, so every instance reports
     * refresh false and popup true.
     */
    private boolean refresh = false;
    private boolean popup = true;
    
    /**
     * A BusinessException or BusinessServletException passes its relogin flag on; any other cause
     * leaves relogin false.
     */
    public BusinessServletException(Exception e) {
        super(e);
        // Because each wrapping copies the flag from its cause, a relogin demand survives being
        // wrapped any number of times.
        if (e instanceof BusinessException) {
            BusinessException be = (BusinessException)e;
            relogin = be.isRelogin();
        } else if (e instanceof BusinessServletException) {
            relogin = ((BusinessServletException)e).isRelogin();
        }
    }

    public BusinessServletException(String msg) {
        super(msg);
    }
    
    public BusinessServletException(String msg, boolean relogin) {
        super(msg);
        this.relogin = relogin;
    }

    public BusinessServletException(String msg, Throwable t) {
        super(msg, t);
    }
    
    public BusinessServletException(String msg, Throwable t, boolean relogin) {
        super(msg, t);
        this.relogin = relogin;
    }
    
    public boolean isRelogin() {
        return relogin;
    }

    public boolean isPopup() {
        return popup;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
