// Stand-in for the Alibaba member SDK's login service (com.ali.auth.third.login.LoginService).
package com.ali.auth.third.login;

import android.app.Activity;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;

public interface LoginService {

    /** Answers at once with a kept session, else asks the user to sign in. */
    void auth(Activity activity, LoginCallback callback);

    boolean checkSessionValid();

    /** The kept session, or null. */
    Session getSession();

    /** Ends the kept session. */
    void logout();
}
