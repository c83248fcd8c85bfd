/*
 * Realm-persisted record pairing a DynamicId string with an ErrorNum value, stored inside the
 * GameActivities list of an activity registration.
 */
package com.belvotia.alumnos.entities.request;

import io.realm.RealmObject;

public class GameActivityRequest extends RealmObject {

    private  Integer ErrorNum ;
    private String DynamicId;

    /**
     * Realm needs a public no-argument constructor to build instances when reading; the other
     * constructor is for callers.
     */
    public GameActivityRequest(){}

    public GameActivityRequest(String dynamicId, Integer errorNum) {
        DynamicId = dynamicId;
        ErrorNum = errorNum;
    }

    public String getDynamicId() {
        return DynamicId;
    }

    public void setDynamicId(String dynamicId) {
        DynamicId = dynamicId;
    }

    public Integer getErrorNum() {

        return ErrorNum;
    }

    public void setErrorNum(Integer errorNum) {
        ErrorNum = errorNum;
    }

    @Override
    public String toString() {
        return "GameActivityRequest{" +
                "DynamicId='" + DynamicId + '\'' +
                ", ErrorNum=" + ErrorNum +
                '}';
    }
}
