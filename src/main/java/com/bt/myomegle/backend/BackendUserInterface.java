/*
 * User backend: saving a user and looking one up by id, both reporting through Callback.
 */
package com.bt.myomegle.backend;

public interface BackendUserInterface extends BackendInterface {
    void saveUser(User user, Callback<User> callback);

    void fetchUser(String userId, Callback<User> callback);
}
