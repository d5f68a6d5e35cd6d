/*
 * Runtime exception that carries a user-facing message plus three flags a front end can read:
 * relogin, refresh and popup.
 */
package com.prirovik.common.exception;

/**
 * 业务异常，带给前台的提示：是否重新登录、是否刷新、是否弹框
 */
public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = 3619268408725212434L;

    private boolean relogin = false;
    private boolean refresh = false;
    /**
     * Popup starts true and refresh false. Only nonLoginExcetion changes a flag, and it sets
     * relogin.
     */
    private boolean popup = true;

    public BusinessException(String msg) {
        super(msg);
    }

    public BusinessException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * 系统尚未登录，需要重新登录
     */
    public static BusinessException nonLoginExcetion() {
        BusinessException be = new BusinessException("系统尚未登录或登录已失效，请重新登录！");
        be.relogin = true;
        return be;
    }

    public boolean isRelogin() {
        return relogin;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isPopup() {
        return popup;
    }
}
