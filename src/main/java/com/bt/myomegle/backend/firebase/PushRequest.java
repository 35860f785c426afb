/*
 * Push request body holding empty data and notification parts, both created with the request.
 */
package com.bt.myomegle.backend.firebase;

public class PushRequest {

    public class Data{}
    public class Notification{}
    public Data data = new Data();
    public Notification notification = new Notification();

}
