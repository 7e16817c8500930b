/*
 * Describes one network call: a Kalle Url, a request type fixed at construction, and changeable
 * flags for POST and for showing a dialog.
 */
package com.shopping.discount.mvp;

import com.yanzhenjie.kalle.Url;

public class Request {
    /**
     * Stays null until setUrl is called.
     */
    private Url url;
    private final int requestType;
    /**
     * Both flags default to false, so a new Request is not a POST and shows no dialog until set.
     */
    private boolean post;
    private boolean showDialog;

    public void setPost(boolean post) {
        this.post = post;
    }

    public boolean isPost() {
        return post;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public Request(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }

    public Url getUrl() {
        return url;
    }

    public void setUrl(Url url) {
        this.url = url;
    }
}
