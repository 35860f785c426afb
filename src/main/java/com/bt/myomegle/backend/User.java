/*
 * Plain user record: the public fields and no-argument constructor let Firebase map it directly,
 * while toMap and the Map constructor convert it for Backendless under lower-case keys, leaving
 * friends out of both.
 */
package com.bt.myomegle.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class User {
    public String userId;
    public String password;
    public String domain;
    public ArrayList<String> friends = new ArrayList<>();

    public User(){

    }

    public User(Map savedMap) {
        userId = (String) savedMap.get("userid");
        password = (String) savedMap.get("password");
        domain = (String) savedMap.get("domain");
    }

    public Map toMap() {
        Map map = new HashMap();
        map.put("userid", userId);
        map.put("password", password);
        map.put("domain", domain);
        return map;
    }

}
